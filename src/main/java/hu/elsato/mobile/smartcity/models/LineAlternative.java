package hu.elsato.mobile.smartcity.models;

/**
 * One selectable stop sequence of a line, shown by its text. A Title is a header row with index -1.
 */
public class LineAlternative {

    public int index;
    public String text;

    public LineAlternative(int index, String text) {
        this.index = index;
        this.text = text;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public String toString() {
        return text;
    }

    public static class Title extends LineAlternative {

        public Title(String text) {
            super(-1, text);
        }
    }
}
