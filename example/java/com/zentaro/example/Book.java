/*
 * Entity with a database-generated id and a title; Lombok supplies accessors, equals and both
 * constructors.
 */
package com.zentaro.example;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class Book {
    @Id
    @GeneratedValue(generator = "JDBC")
    private Long id;
    private String title;
}
