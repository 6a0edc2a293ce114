/*
 * Immutable holder for an integer id, a label and a key; all three are set once in the constructor
 * and only read afterwards.
 */
package app.model;

public class Record {
    private int id;
    private String label;
    private String key;
    public Record(int id,String label,String key){
        this.id=id;
        this.label=label;
        this.key=key;
    }

    public String getKey() {
        return key;
    }

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }
}
