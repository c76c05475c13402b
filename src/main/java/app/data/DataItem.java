/*
 * Plain mutable holder for one item's data: public text fields for the name, image text, database
 * details, codes and regional texts, plus a list position and a new flag. Each constructor fills
 * only the subset its caller supplies and leaves the other strings null, position 0 and isNew
 * false.
 */
package app.data;

public class DataItem {
    public String name;
    public String textImage;
    public String database;
    public String amount;
    public String identifier;
    public String description;
    public String number;
    public String euText;
    public String ukText;
    public String mondoText;
    public String cmValue;
    public int position;
    public boolean isNew;

    public DataItem() {
    }

    /**
     * Used for items that carry only a name and image text, so the database, amount and identifier
     * fields stay null.
     */
    public DataItem(String name, String textImage, int position) {
        this.name = name;
        this.textImage = textImage;
        this.position = position;
    }

    public DataItem(String name, String database, String amount, String identifier, int position) {
        this.name = name;
        this.database = database;
        this.amount = amount;
        this.identifier = identifier;
        this.position = position;
    }

    public DataItem(String name, int position) {
        this.name = name;
        this.position = position;
    }

    /**
     * Prints every field in a fixed order, with nulls shown as the word null, e.g. an item built
     * as ("A", 3) starts Item{name='A', textimage='null'.
     */
    public String toString() {
        return new StringBuilder().append("Item{name='").append(this.name).append('\'').append(", textimage='").append(this.textImage).append('\'').append(", database='").append(this.database).append('\'').append(", amount='").append(this.amount).append('\'').append(", id='").append(this.identifier).append('\'').append(", desc='").append(this.description).append('\'').append(", number='").append(this.number).append('\'').append(", eu='").append(this.euText).append('\'').append(", uk='").append(this.ukText).append('\'').append(", mondo='").append(this.mondoText).append('\'').append(", cm='").append(this.cmValue).append('\'').append(", position=").append(this.position).append(", isNew=").append(this.isNew).append('}').toString();
    }
}
