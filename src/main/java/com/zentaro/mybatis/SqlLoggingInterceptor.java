/*
 * MyBatis plugin that logs each update and query before the executor runs it. The two signatures
 * catch Executor.update and the four-argument Executor.query; in both, argument 0 is the mapped
 * statement and argument 1 its parameter object. It keeps no fields, so one instance can wrap any
 * number of executors.
 */
package com.zentaro.mybatis;

import java.util.Properties;

import lombok.extern.slf4j.Slf4j;
import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Plugin;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.RowBounds;

/**
 * Logs each statement's id, SQL and parameters before it runs. Keeps no state, so one instance
 * may serve every session factory.
 */
@Slf4j
@Intercepts({
        @Signature(type = Executor.class, method = "update", args = {MappedStatement.class, Object.class}),
        @Signature(type = Executor.class, method = "query",
                args = {MappedStatement.class, Object.class, RowBounds.class, ResultHandler.class})})
public class SqlLoggingInterceptor implements Interceptor {

    @Override
    public Object intercept(Invocation invocation) throws Throwable {
        MappedStatement statement = (MappedStatement) invocation.getArgs()[0];
        Object parameter = invocation.getArgs()[1];
        // Collapsing whitespace runs puts multi-line mapper SQL on one log line, e.g. SELECT
        // id,title, a newline and spaces, then FROM book becomes SELECT id,title FROM book.
        String sql = statement.getBoundSql(parameter).getSql().replaceAll("\\s+", " ");
        log.info("{}: {} | parameters: {}", statement.getId(), sql, parameter);
        // The real executor call runs after logging and its result is returned unchanged.
        return invocation.proceed();
    }

    @Override
    public Object plugin(Object target) {
        // Plugin.wrap proxies the target only when it implements an intercepted type; any other
        // target comes back as it is.
        return Plugin.wrap(target, this);
    }

    @Override
    public void setProperties(Properties properties) {
    }
}
