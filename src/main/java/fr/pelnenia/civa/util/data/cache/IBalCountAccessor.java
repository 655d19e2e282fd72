package fr.pelnenia.civa.util.data.cache;

public interface IBalCountAccessor {

    /** @return le nombre de rafales de la ligne (indice relatif). */
    int getBalCount(int incMec);
}
