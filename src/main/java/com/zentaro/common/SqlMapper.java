/*
 * Combines the generic CRUD mapper with the list-insert and SumMapper methods into one base mapper
 * type.
 */
package com.zentaro.common;

import tk.mybatis.mapper.common.Mapper;

public interface SqlMapper<T> extends Mapper<T>, InsertListMapper<T>, SumMapper<T> {
}
