/*
 * When run, replaces the owning HomeAdapter's editDialog with a new input dialog titled "Add
 * homepage", whose result goes to a BookmarkSaveListener bound to that adapter; it does not show
 * the dialog.
 */
package app.browser.adapters;

import app.browser.menu.InputDialog;

public final class AddHomepageRunnable implements Runnable {
    public final HomeAdapter owner;

    @Override
    public final void run() {
        HomeAdapter adapter = this.owner;
        adapter.editDialog = new InputDialog(adapter.context, "input", new BookmarkSaveListener(adapter));
        adapter.editDialog.titleView.setText("Add homepage");
    }

    public AddHomepageRunnable(HomeAdapter adapter) {
        this.owner = adapter;
    }
}
