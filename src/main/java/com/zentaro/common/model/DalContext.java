/*
 * Holds a total count for data-access calls; Lombok @Data generates its accessors.
 */
package com.zentaro.common.model;

import lombok.Data;

@Data
public class DalContext {
    private int totalCount;
}
