package androidx.lifecycle.runtime;

@SuppressWarnings("all")
public final class R {
    private R() {
    }

    public static final class id {
        public static int view_tree_lifecycle_owner = 2131302370;

        private id() {
        }
    }
}
