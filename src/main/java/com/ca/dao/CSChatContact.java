package com.ca.dao;

import java.util.List;

/**
 * A contact card sent in a chat: a name and its numbers, each with the label at the same index.
 */
public class CSChatContact {
    private String name;
    private List<String> numbers;
    private List<String> labels;

    public CSChatContact(String name, List<String> numbers, List<String> labels) {
        this.name = name;
        this.numbers = numbers;
        this.labels = labels;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getNumbers() {
        return numbers;
    }

    public void setNumbers(List<String> numbers) {
        this.numbers = numbers;
    }

    public List<String> getLabels() {
        return labels;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }
}
