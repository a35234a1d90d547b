/*
 * Maps four edit actions to fixed ids, menu order values and Android framework title strings. Each
 * constant's single constructor argument sets both id and order, so Copy sorts first and SelectAll
 * last.
 */
package app.edit;

import kotlin.NoWhenBranchMatchedException;

public enum EditMenuItem {
    Copy(0), Paste(1), Cut(2), SelectAll(3);

    public final int getId() {
        return id;
    }

    public final int getOrder() {
        return order;
    }

    public final int getTitleResource() {
        int resource;
        switch (this) {
            case Copy:
                resource = android.R.string.copy;
                break;
            case Paste:
                resource = android.R.string.paste;
                break;
            case Cut:
                resource = android.R.string.cut;
                break;
            case SelectAll:
                resource = android.R.string.selectAll;
                break;
            default:
                // Every constant has a case above, so this Kotlin exception is reached only if a
                // constant is added without a matching case.
                throw new NoWhenBranchMatchedException();
        }

        return resource;
    }

    EditMenuItem(int id) {
        this.id = id;
        this.order = id;
    }

    private final int id;
    private final int order;
}
