package zalrazo.adapters.pins;

/**
 * What the ids given to LoadPinsListAdapter.loadPage name: pins, their author, or categories.
 */
public enum PinListType {
    PIN_IDS, USER_ID, CATEGORY_IDS
}
