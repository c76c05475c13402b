package models;

/**
 * One row of the "favorite" table.
 */
public class FavoriteItem {
    public String id;
    public String name;
    public String identifier;
    public String amount;
    public String database;
}
