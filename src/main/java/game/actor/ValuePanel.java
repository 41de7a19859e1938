/*
 * A HelpImage page that holds a value and a level set through its setters. It renders them with
 * drawSegment, passing unfocused as true when focus is -1.
 */
package game.actor;

import javax.microedition.lcdui.Graphics;

public final class ValuePanel extends HelpImage {
    private int value = 0;
    private int level = 0;

    public ValuePanel(StageData data) {
        super(data);
        this.setPage(0);
    }

    public final void setValue(int newValue) {
        this.value = newValue;
    }

    public final void render(Graphics graphics) {
        boolean unfocused = this.focus == -1;
        drawSegment(graphics, lines, columns, value, level, unfocused);
    }

    public final void setLevel(int newLevel) {
        this.level = newLevel;
    }
}
