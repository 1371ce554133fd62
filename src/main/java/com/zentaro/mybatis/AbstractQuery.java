package com.zentaro.mybatis;

import tk.mybatis.mapper.entity.Example;

/**
 * A query on one model class; subclasses add their conditions to the Example's criteria.
 */
public abstract class AbstractQuery<T> {

    private final Class<T> modelClass;

    protected AbstractQuery(Class<T> modelClass) {
        this.modelClass = modelClass;
    }

    protected abstract void addCondition(Example.Criteria criteria);

    public Example toExample() {
        Example example = new Example(modelClass);
        addCondition(example.createCriteria());
        return example;
    }
}
