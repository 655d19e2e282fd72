package fr.pelnenia.v3d.base.actions.menus;

/**
 * Vue dans laquelle une action de menu est declenchee.
 */
public interface IMenuActionDestinationView {
}
