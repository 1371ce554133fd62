/*
 * Declares a batch insert of a list of entities, whose SQL the tk.mybatis SpecialProvider
 * generates.
 */
package com.zentaro.common;

import java.util.List;

import org.apache.ibatis.annotations.InsertProvider;
import tk.mybatis.mapper.provider.SpecialProvider;

public interface InsertListMapper<T> {

    @InsertProvider(type = SpecialProvider.class, method = "dynamicSQL")
    int insertList(List<T> list);
}
