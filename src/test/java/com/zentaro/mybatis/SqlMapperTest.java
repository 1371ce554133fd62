/*
 * Runs BookMapper's inherited generic methods against the example application's database. Spring's
 * test support rolls back each test under @Transactional, so the counts each test checks come from
 * the rows that test inserts. It covers insert, update, select and delete by key, batch insert,
 * queries built by EmptyQuery with no conditions, EmptyQuery equality, and the line logged for
 * each statement.
 */
package com.zentaro.mybatis;

import com.zentaro.example.Book;
import com.zentaro.example.BookMapper;
import com.zentaro.example.ExampleApplication;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.rule.OutputCapture;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.transaction.annotation.Transactional;
import tk.mybatis.mapper.entity.Example;

import static org.hamcrest.Matchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

@RunWith(SpringRunner.class)
@SpringBootTest(classes = ExampleApplication.class)
@Transactional
public class SqlMapperTest {

    @Rule
    public OutputCapture output = new OutputCapture();

    @Autowired
    private BookMapper mapper;

    @Test
    public void genericMapperMethodsWork() {
        Book book = new Book(null, "Dune");
        // insert fills book.id with the generated key, as the JDBC generator on Book asks; the
        // calls by key below depend on it.
        mapper.insert(book);
        book.setTitle("Emma");
        mapper.updateByPrimaryKey(book);
        assertEquals("Emma", mapper.selectByPrimaryKey(book.getId()).getTitle());
        assertEquals(1, mapper.deleteByPrimaryKey(book.getId()));
        assertNull(mapper.selectByPrimaryKey(book.getId()));
    }

    @Test
    public void insertListInsertsEveryRow() {
        assertEquals(2, mapper.insertList(Arrays.asList(new Book(null, "Dune"), new Book(null, "Emma"))));
        // The check relies on selectAll returning rows in insert order, so index 1 is the second
        // book.
        assertEquals("Emma", mapper.selectAll().get(1).getTitle());
    }

    @Test
    public void emptyQueryMatchesEveryRow() {
        mapper.insertList(Arrays.asList(new Book(null, "Dune"), new Book(null, "Emma")));
        Example all = new EmptyQuery<>(Book.class).toExample();
        assertEquals(2, mapper.selectByExample(all).size());
        assertEquals(2, mapper.selectCountByExample(all));
        assertEquals(2, mapper.deleteByExample(all));
        assertEquals(0, mapper.selectCountByExample(all));
        assertEquals(new EmptyQuery<>(Book.class), new EmptyQuery<>(Book.class));
        // Two EmptyQuery instances are equal for the same model class and unequal for different
        // ones.
        assertNotEquals(new EmptyQuery<>(Book.class), new EmptyQuery<>(String.class));
    }

    @Test
    public void statementsAreLoggedWithTheirSql() {
        mapper.selectAll();
        // The log line starts with the statement id, the mapper interface name plus the method,
        // followed by the SQL collapsed onto one line.
        output.expect(containsString("com.zentaro.example.BookMapper.selectAll: SELECT id,title FROM book"));
    }
}
