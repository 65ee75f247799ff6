//========== FRENCH ==========
public final class FrenchStrings extends Constants {
    /**
     * Fills the inherited strings table with the French text set. Entries carry no keys, so each
     * entry is identified only by its index in the array. Inserting, removing or reordering one
     * shifts every later index. Repeated words are separate entries at separate indices and must
     * stay that way: the quit label, the pause label and the cancel label each appear twice.
     */
    public FrenchStrings() {
        // The array is built in groups marked by the inline comments: general interface words
        // first, then menu and results labels, intro lines, in-game prompts and hints, credits,
        // story lines, and finally four control help paragraphs. Accented letters and symbols are
        // written as unicode escapes, so the text does not depend on the source file encoding.
        // Characters such as the dollar and pound signs inside some entries, and the trailing
        // space in one entry, are part of the stored text and are kept as they stand.
        this.strings = new String[] { "Pr\u00e9c\u00e9dent", "OK", "Menu", "Pause",
                "Quitter", "Ignorer", "Chargement", "Oui", "Non",
                "Nouvelle partie", "Commandes", "Enregistrer", "Temps total",
                "A propos", "Options", "Aide", "Quitter", "Quitter ?",
                "Supprimer donn\u00e9es?", "Annuler", "Menu principal",
                "Revenir \u00e0 la partie", "Red\u00e9marrer", "Choisir niveau",
                "Appuyer sur une touche", "Audio", "Activer", "D\u00e9sactiver",
                "Audio - activer", "Audio - d\u00e9sactiver", "Volume",
                "Continuer", "Annuler", "Langue", "Pause", "Reprendre",
                "Acc\u00e9l\u00e9rom\u00e8tre - Activer",
                "Acc\u00e9l\u00e9rom\u00e8tre - D\u00e9sactiver",
                "Carte du monde",

                // Menus
                "Top", "Parfait !", "Chrono", "Score", "Recommencer ",
                "Aller \u00e0 l'\u00e9cran-titre",
                "Aller \u00e0 la carte du monde", "Afficher chrono",
                "Partie termin\u00e9e", "Record", "Temps \u00e0 battre",

                // intro screen
                "MuiMui", "Je suis un MuiMui, l'ami des LocoRoco !",
                "Collecte des $ pour faire grandir \u00a3",
                "Trouve-les tous et m\u00e8ne-les \u00e0 leur but",

                // in game
                "JOUER", "Incline ton t\u00e9l\u00e9phone", "Appuie sur 5",
                "Les MuiMui sont partout", "N'incline pas trop ton t\u00e9l\u00e9phone",
                "Saute dans ce Moja !", "Bienvenue", "Niveau sup\u00e9rieur atteint !",
                "Tu abandonnes d\u00e9j\u00e0 ?", "Tu as r\u00e9ussi avec 10 \u00a3!",
                "Appuie rapidement sur *", "Appuie plus longtemps sur *",
                "Trouve mes amis MuiMui et tu auras une bonne surprise !",
                "Collecte les MuiMui et les baies et tu auras un joli cadeau !",
                "F\u00e9licitations, tu as d\u00e9bloqu\u00e9 le niveau final!",
                "Hou hou ! Hou hou !",
                "Un champ de fleurs, \u00e7a sent bon !",
                "Brrr... Il fait froid ici !",
                "C'est mou et \u00e7a colle !",

                // credits
                "Publi\u00e9 par Exemple Editions. Pour de plus amples informations, consulter :",
                "Version",
                "LocoRocoTM, ses personnages et ses graphismes sont \u00a9 Copyright Exemple Editions.",
                "Pour contacter le Service Client\u00e8le, envoyer un e-mail \u00e0 :",
                "D\u00e9velopp\u00e9 par Studio Exemple", "www.studio.example",
                "Conception originale du jeu Alain Martin",
                "Graphismes originaux Bruno Petit",
                "Conception des personnages Bruno Petit Alain Martin",
                "Production et conception Claude Durand",
                "Production et conception compl\u00e9mentaires Denis Moreau",
                "Programmation Eric Lefevre", "Programmation Fabien Roux",
                "Graphismes Gilles Fournier",
                "Musique additionnelle et effets sonores Henri Girard",

                // story
                "Les LocoRoco vivaient en harmonie avec leur plan\u00e8te, chantaient et dansaient.",
                "Un jour, les Mojas descendirent des \u00e9toiles pour semer la panique et firent fuir de nombreux LocoRoco. ",
                "Un LocoRoco se retrouva tout seul.",
                "H\u00e9, courage ! dirent les MuiMui. Nous allons t'aider \u00e0 retrouver tes amis.",
                "Les LocoRoco furent r\u00e9unis et les Mojas retourn\u00e8rent dans les \u00e9toiles.",
                "La joie et les rires \u00e9taient revenus sur la plan\u00e8te et les jours s'\u00e9coulaient au rythme des chants et des jeux des LocoRoco.",

                // key help messages
                "Pour d\u00e9placer ton LocoRoco, incline le sol en inclinant ton t\u00e9l\u00e9phone vers la gauche ou la droite. Surveille la jauge d'inclinaison en bas de l'\u00e9cran. Elle t'indique si tu inclines trop ton t\u00e9l\u00e9phone.",
                "Pour sauter, 5/6/haut avec la touche de navigation. Maintiens et rel\u00e2che la touche pour sauter plus haut.",
                "Pour te diviser en petits LocoRoco, 4/bas avec la touche de navigation rapidement.",
                "Pour r\u00e9unir les LocoRoco \u00e0 proximit\u00e9, maintiens 4/bas avec la touche de navigation." };
    }
}
