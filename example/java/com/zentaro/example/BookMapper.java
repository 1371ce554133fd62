/*
 * Book mapper whose statements all come from the inherited SqlMapper methods.
 */
package com.zentaro.example;

import com.zentaro.common.SqlMapper;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface BookMapper extends SqlMapper<Book> {
}
