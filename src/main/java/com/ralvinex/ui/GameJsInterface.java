/*
 * Only holds the GameActivity passed in; it declares no methods.
 */
package com.ralvinex.ui;

/**
 * The object GameActivity hands to its page as "JS". The page calls no method on it yet.
 */
final class GameJsInterface {
    final GameActivity activity;

    GameJsInterface(GameActivity activity) {
        this.activity = activity;
    }
}
