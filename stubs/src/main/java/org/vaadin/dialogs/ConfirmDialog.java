// Replacement for the ConfirmDialog add-on (org.vaadin.dialogs, not served by Maven Central): a modal
// window with a message and two buttons.
package org.vaadin.dialogs;

import com.vaadin.ui.Button;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;
import com.vaadin.ui.Window;

public class ConfirmDialog extends Window {

    public interface Listener {
        void onClose(ConfirmDialog dialog);
    }

    private boolean confirmed;

    public static ConfirmDialog show(UI ui, String caption, String message, String okCaption, String cancelCaption, final Listener listener) {
        final ConfirmDialog dialog = new ConfirmDialog();
        dialog.setCaption(caption);
        dialog.setModal(true);
        dialog.setClosable(false);
        dialog.setResizable(false);
        Button ok = new Button(okCaption, event -> dialog.close(true, listener));
        ok.setId("confirmdialog-ok");
        Button cancel = new Button(cancelCaption, event -> dialog.close(false, listener));
        cancel.setId("confirmdialog-cancel");
        VerticalLayout content = new VerticalLayout(new Label(message), new HorizontalLayout(ok, cancel));
        dialog.setContent(content);
        dialog.center();
        ui.addWindow(dialog);
        return dialog;
    }

    private void close(boolean confirmed, Listener listener) {
        this.confirmed = confirmed;
        close();
        listener.onClose(this);
    }

    public boolean isConfirmed() {
        return confirmed;
    }
}
