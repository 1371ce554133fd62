/*
 * An AbstractQuery subclass that adds no criteria for the model class passed to its constructor,
 * and keeps that class in its own field.
 */
package com.zentaro.mybatis;

import lombok.Data;
import lombok.EqualsAndHashCode;
import tk.mybatis.mapper.entity.Example;

/**
 * Because callSuper is false, equality and hashing look only at modelClass and ignore superclass
 * state.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class EmptyQuery<T> extends AbstractQuery<T> {

    private Class<T> modelClass;

    @Override
    protected void addCondition(Example.Criteria criteria) {
        // no conditions: the query matches every row
    }

    public EmptyQuery(Class<T> modelClass) {
        super(modelClass);
        this.modelClass = modelClass;
    }
}
