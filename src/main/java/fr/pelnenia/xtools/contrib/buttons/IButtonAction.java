package fr.pelnenia.xtools.contrib.buttons;

/**
 * Action shown as a button.
 */
public interface IButtonAction {
}
