/*
 * Declares generic persistence operations over entities T keyed by I: insert, delete, update and
 * find, each singly, by id list or by an untyped selector.
 */
package com.zentaro.common;

import java.util.List;

public interface Repository<I, T> {

    void insert(T entity);

    void insert(List<T> entities);

    void deleteById(I id);

    void deleteByIds(List<I> ids);

    void deleteByCondition(Object selector);

    void update(T entity);

    void updateByIds(List<I> ids, T entity);

    void updateByCondition(Object selector, T entity);

    T findById(I id);

    List<T> findByIds(List<I> ids);

    List<T> findByCondition(Object selector);

    List<T> findAll();

    I getId(T entity);
}
