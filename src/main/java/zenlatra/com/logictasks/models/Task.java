/*
 * Plain mutable record for one task: its texts and language plus state flags. The no-argument
 * constructor leaves id and sortOrder at 0, every flag false and all strings null.
 */
package zenlatra.com.logictasks.models;

public class Task {
    public int id;
    public String name = null;
    public String details = null;
    public String answer;
    public String language = null;
    public int sortOrder = 0;
    public boolean isOpened = false;
    public boolean isFavorites = false;
    public boolean isAnswerOpened = false;
    public boolean isNew = false;

    public Task() {

    }

    public Task(String name, String details, String answer, String language) {
        this.name = name;
        this.details = details;
        this.answer = answer;
        this.language = language;
    }


}
