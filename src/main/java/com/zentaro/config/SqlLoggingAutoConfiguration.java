/*
 * After Spring injects the list of SqlSessionFactory beans, this configuration builds one
 * SqlLoggingInterceptor and registers it on each factory's MyBatis configuration. Sessions opened
 * from those factories then run their statements through that interceptor.
 */
package com.zentaro.config;

import com.zentaro.mybatis.SqlLoggingInterceptor;

import java.util.List;
import java.util.Properties;

import javax.annotation.PostConstruct;

import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.bind.RelaxedPropertyResolver;
import org.springframework.context.EnvironmentAware;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;

@Configuration
public class SqlLoggingAutoConfiguration implements EnvironmentAware {

    @Autowired
    private List<SqlSessionFactory> sqlSessionFactoryList;

    private RelaxedPropertyResolver resolver;

    @Override
    public void setEnvironment(Environment environment) {
    }

    /**
     * The method runs after injection, so sqlSessionFactoryList is already filled when the loop
     * reads it.
     */
    @PostConstruct
    public void addSqlLoggingInterceptor() {
        // A single instance is shared by every factory, so its properties are set once, before any
        // registration.
        SqlLoggingInterceptor interceptor = new SqlLoggingInterceptor();
        Properties properties = new Properties();
        properties.setProperty("test", "whatever");
        interceptor.setProperties(properties);
        for (SqlSessionFactory sqlSessionFactory : sqlSessionFactoryList) {
            sqlSessionFactory.getConfiguration().addInterceptor(interceptor);
        }
    }
}
