package fr.pelnenia.visudck.core.ui;

/**
 * Controller of the editor of the ROIs <code>C</code> (of shapes <code>R</code>) selected on a view; built by the
 * views that edit ROIs (see ACvMultiViewControl2D#internalBuildRoiEditorController()).
 */
public class RoiEditorController<R, C> {
}
