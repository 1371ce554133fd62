/*
 * Starts the Spring Boot context, takes the BookMapper bean from it, inserts two books in one
 * batch, then prints every row and the row count using a query with no conditions. With a
 * command-line argument it also sends a GET to that URL and prints the answer body.
 */
package com.zentaro.example;

import com.zentaro.common.utils.HttpAgent;
import com.zentaro.mybatis.EmptyQuery;

import java.util.Arrays;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import tk.mybatis.mapper.entity.Example;

@SpringBootApplication
public class ExampleApplication {

    public static void main(String[] args) {
        BookMapper mapper = SpringApplication.run(ExampleApplication.class, args).getBean(BookMapper.class);
        System.out.println("inserted: " + mapper.insertList(Arrays.asList(new Book(null, "Dune"), new Book(null, "Emma"))));
        Example all = new EmptyQuery<>(Book.class).toExample();
        System.out.println("rows: " + mapper.selectByExample(all));
        System.out.println("count: " + mapper.selectCountByExample(all));
        if (args.length > 0) {
            HttpAgent.ResponseWrapper response = HttpAgent.get(args[0]);
            // HttpAgent.get returns null when the request fails in transport, as HttpAgentTest
            // checks, so the null case is printed rather than dereferenced.
            System.out.println(response == null ? "no answer from " + args[0] : "answer: " + response.asString());
        }
    }
}
