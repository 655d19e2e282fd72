package fr.pelnenia.visudck.core.ui.serv;

/**
 * Donnée affichée par une vue : amplitude, profondeur ou temps de vol.
 */
public interface IDisplayedDataService {

    enum DisplayedData {
        AMPLITUDE, PROFONDEUR, TEMPS_VOL
    }

    DisplayedData getDataType();

    void setDataType(DisplayedData displayedData);
}
