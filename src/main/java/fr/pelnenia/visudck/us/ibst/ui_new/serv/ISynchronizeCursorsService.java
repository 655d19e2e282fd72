package fr.pelnenia.visudck.us.ibst.ui_new.serv;

/**
 * Service moving the index cursors to the signal under the cursor of a specimen view.
 */
public interface ISynchronizeCursorsService {

	void synchronizeCursors();
}
