package com.zalrora.swing.legend;

import com.zalrora.TreeMapModel;
import com.zalrora.TreeMapSettings;

import javax.swing.JLabel;

/**
 * Says in words what the treemap shows: its group by, size, color and label columns.
 */
public class TextualLegend extends JLabel {

    public TextualLegend(boolean interactive) {
    }

    public void updateTextualLegend(TreeMapModel<?, ?, ?, ?, ?> model) {
        TreeMapSettings settings = model.getSettings();
        setText("<html>Group by: " + String.join(", ", settings.getGroupBy()) + "<br>Size: " + settings.getSize()
                + "<br>Color: " + settings.getColor() + "<br>Label: " + settings.getLabel() + "</html>");
    }
}
