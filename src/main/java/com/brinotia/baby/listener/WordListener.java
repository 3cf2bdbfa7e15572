/*
 * Callbacks that word views raise when the character, a reading or the extra-readings button is
 * tapped, and on each stroke step.
 */
package com.brinotia.baby.listener;

public interface WordListener {
    void onShowWord();

    void onShowSpell(String key);

    void onShowStroke(String stroke);

    void onShowMoreVoice();
}
