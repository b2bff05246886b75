/*
 * Receives the id of the view clicked in AppListDialog.
 */
package lorbefen.yourapps.configlibrary.e;

public interface DialogActionListener {

	void onAction(int id);
}
