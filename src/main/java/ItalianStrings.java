/**
 * Holds the Italian text of the game as one string table. The constructor fills the strings array
 * inherited from Constants, and MainCanvas installs this table when the chosen language index is
 * 2. Other code reads entries by position, for example through Constants.stepPromptIndex plus a
 * step number, so each slot has a fixed meaning shared with the other language tables. Some words
 * appear in more than one slot, such as the yes, no, exit and cancel labels, and each copy stays
 * separate because its position is its key.
 */
public final class ItalianStrings extends Constants
{

    /**
     * All work happens in the constructor, so the table is complete as soon as the object exists
     * and needs no later setup call.
     */
    public ItalianStrings()
    {
        // The order must match the other language tables entry for entry: inserting, dropping or
        // merging one string shifts every later index, so prompts looked up by index would show
        // the wrong text. Accented letters are written as Unicode escapes, so the source file's
        // own encoding does not affect them.
        strings = (new String[] {
            "Indietro", "OK", "Menu", "Pausa", "Esci", "Salta", "Caricamento", "S\u00ec", "No", "Nuova partita", "Comandi", "Record", "Tempo totale", 
            "Info", "Opzioni", "Aiuto", "Esci", "Uscire?", "Elimina dati?", "Annulla", "Menu principale", "Torna al gioco", "Riavvia", "Scegli livello", 
            "Premi un tasto", "Audio", "S\u00ec", "No", "Audio: s\u00ec", "Audio: no", "Volume", "Continua", "Annulla", 
            "Lingua", "In pausa", "Riprendi", "Accelerometro: s\u00ec", "Accelerometro: no", "Mappa", "Bene", "Perfetto!", "Tempo", 
            "Punt.", "Iniziare di nuovo", "Tornare al titolo", "Andare alla mappa", "Mostrare tempo", "Game Over", "Record", "Tpo da battere", "MuiMui", 
            "Sono un MuiMui, amico dei LocoRoco!", "Raccogli $ per far crescere &", "Trovali tutti e conducili al traguardo", "INIZIA", "Prova a inclinare il telefono", "Prova a premere 5", "I MuiMui si trovano dappertutto", "Non inclinare troppo il telefono", "Prova a saltare su quel Moja!", 
            "Bentornato", "Puoi passare al livello successivo!", "Ti sei gi\u00e0 arreso?", "Ce l'hai fatta con 10 \u00a3!", "Premi rapidamente il tasto *!", "Tieni premuto * pi\u00f9 a lungo!", "Trova i miei amici MuiMui e accadr\u00e0 qualcosa di magnifico!", "Raccogli tutti i MuiMui e i frutti per qualcosa di incantevole!", "Complimenti! Hai sbloccato il livello finale!", 
            "Yoo-hoo! Yoo-hoo!", "Un campo di fiori... Che profumo delizioso!", "Brrr... Sembra cos\u00ec freddo qui!", "Morbido e appiccicoso!", "Pubblicato da Brightfield. Per maggiori informazioni, visita:", "Versione", "LocoRoco tm, personaggi e grafica \u00a9 Copyright Brightfield Interactive.", "Per l'assistenza clienti, scrivere una mail a:", "Sviluppato da Pixelmoor", 
            "www.pixelmoor.example", "Progettazione originale Haruki Sato", "Grafica originale Daichi Mori", "Personaggi originali Daichi Mori Haruki Sato", "Produzione e progettazione Tom Fisher", "Produzione e progettazione aggiuntive Paul Green", "Programmazione Luca Bianchi", "Programmazione Chen Li Ming", "Grafica Mark Bell", 
            "Musica ed effetti aggiuntivi Sam Cole", "I LocoRoco vivevano in armonia con il pianeta, giocando e cantando allegramente.", "Un giorno, i Moja scesero dalle stelle per causare dei guai e rapirono molti LocoRoco.", "Rimase un unico, solitario LocoRoco.", "'Ehi, su con la vita!', dissero i MuiMui. 'Ti accompagneremo nel viaggio per ritrovare i tuoi amici.'", "I LocoRoco furono finalmente riuniti e i Moja vennero cacciati.", "La gioia e l'allegria regnarono ancora sul mondo. E le giornate furono accompagnate dal suono dei canti e dei giochi dei LocoRoco.", "Inclina il telefono a destra o a sinistra per far rotolare i LocoRoco sul terreno. Osserva il livello d'inclinazione nella parte inferiore dello schermo: ti sar\u00e0 utile per capire se stai inclinando troppo il telefono.", "Per far saltare i LocoRoco, premi 5/6/Su sul tasto di navigazione. Per saltare pi\u00f9 in alto, tieni premuto e rilascia.", 
            "Per ottenere la divisione in tanti LocoRoco pi\u00f9 piccoli, premi velocemente 4/Gi\u00f9 sul tasto di navigazione.", "Per riunire tutti i LocoRoco in uno pi\u00f9 grande, tieni premuto 4/Gi\u00f9 sul tasto di navigazione."
        });
    }
}
