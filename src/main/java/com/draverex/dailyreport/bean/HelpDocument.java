/*
 * Four strings that are set one by one and read back unchanged, with no validation. The class
 * overrides neither equals nor hashCode, so two documents with the same name are still distinct
 * objects.
 */
package com.draverex.dailyreport.bean;

/**
 * A help text that the screens look up by name.
 */
public class HelpDocument {

    private String name;
    private String title;
    private String description;
    /**
     * Kept as plain text; nothing here parses or evaluates it.
     */
    private String calculate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCalculate() {
        return calculate;
    }

    public void setCalculate(String calculate) {
        this.calculate = calculate;
    }
}
