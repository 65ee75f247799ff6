/**
 * Supplies the Spanish text table by placing 98 strings in the inherited strings array, where each
 * string's position is the lookup number shown in its trailing comment. Entries 0 to 49 are menu,
 * option and result labels, 50 to 72 are character and tutorial lines, 73 to 87 are credits, 88 to
 * 93 are story text, and 94 to 97 are control help. Lookups only work after this constructor has
 * filled strings.
 */
public final class GameStrings extends Constants {

    /**
     * Each construction builds a new array holding the same fixed text.
     */
    public GameStrings() {
    // The order is the contract. Inserting or deleting an entry shifts every later index and
    // breaks lookups by number, so new text belongs at the end, and the numbered comments must be
    // kept right by hand. Repeated words such as Salir (4 and 16), Sí (7 and 26), No (8 and 27)
    // and Cancelar (19 and 32) sit in separate slots and can be changed independently. Entries 94
    // and 95 are each a single string joined with + at compile time.
    String[] temp = new String[] {
            "Volver",           //0
            "Ok",               //1
            "Menú",             //2
            "Pausa",            //3
            "Salir",            //4
            "Saltar",           //5
            "Cargando",         //6
            "Sí",               //7
            "No",               //8
            "Nueva partida",    //9
            "Controles",        //10
            "Mejores puntuaciones",   //11
            "Tiempo total",     //12
            "Acerca de",        //13
            "Opciones",         //14
            "Ayuda",            //15
            "Salir",            //16
            "¿Seguro que quieres salir?", //17
            "¿Borrar datos?",   //18
            "Cancelar",         //19
            "Menú Principal",   //20
            "Volver a la partida",  //21
            "Reiniciar",    //22
            "Seleccionar fase", //23
            "Pulsa cualquier tecla",    //24
            "Sonido",            //25
            "Sí",     //26
            "No",       //27
            "Sonido: sí",           //28
            "Sonido: no",        //29
            "Volumen",             //30
            "Continuar",            //31
            "Cancelar",        //32
            "Idioma",              //33
            "En pausa",           //34
            "Reanudar",           //35
            "Acelerómetro: sí",       //36
            "Acelerómetro: no",    //37
            "Mapamundi",           //38
            "Réc.",                //39
            "¡Perfecto!",             //40
            "Tiempo  ",            //41
            "Ptos.",               //42
            "Volver a empezar",    //43
            "Ir a la pantalla de inicio",      //44
            "Ir al mapamundi",     //45
            "Visualizar el tiempo",   //46
            "Fin de la partida", //47
            "Mejor puntuación",         //48
            "Tpo. para ganar",         //49
            "Mui Mui",             //50
            "¡Soy Mui Mui, amigo de LocoRoco!", //51
            "Reúne $ para hacer que £ crezca",  //52
            "Encuéntralos a todos y llévalos hacia la meta", //53
            "EMPEZAR",   //54
            "Prueba a inclinar el teléfono",//55
            "Prueba a pulsar en el 5",//56
            "Puedes encontrar Mui Muis por todas partes", //57
            "Intenta no inclinar el teléfono demasiado lejos", //58
            "¡Prueba a saltar sobre ese Moja!", //59
            "Bienvenido de nuevo",  //60
            "¡Conseguiste pasar a la siguiente fase!",     //61
            "Oye, ¿ya te estás rindiendo?",  //62
            "¡Lo lograste con 10 £!",            //63
            "¡Pulsa la tecla *!",             //64
            "¡Mantén pulsada la tecla * por más tiempo!",//65
            "Encuentra a mis amigos Mui Mui ¡y algo Bueno sucederá!",//66
            "¡Reúne a todos los Mui Mui y Bayas para ver algo Encantador!",//67
            "¡Enhorabuena, has desbloqueado la fase final!",       //68
            "¡Holaa holaa!",        //69
            "Un campo de flores… ¡huele riquísimo!",    //70
            "Brr…¡parece un lugar tan frío!",  //71
            "¡Suave y pegajoso!",  //72
            "Publicado por Orbital Games. Para más información visita:",     //73
            "Versión",  //74
            "LocoRoco tm, todos los personajes y gráficos son propiedad © de Orbital Games.",//75
            "Para el Servicio de Atención al Cliente, envía un e-mail a:", //76
            "Desarrollado por Nimbus Studio",                     //77
            "www.nimbus-studio.example",                            //78
            "Diseño original del juego Kenji Arata",      //79
            "Diseño gráfico original Yuki Morimoto",           //80
            "Diseño original de los personajes Yuki Morimoto Kenji Arata", //81
            "Diseño y producción Alan Brooks",  //82
            "Diseño y producción adicionales Neil Carter",  //83
            "Programación Luca Ferri",  //84
            "Programación Mei Lin Chao",  //85
            "Gráficos Simon Hale",  //86
            "Efectos especiales y música adicional Tom Ashby",             //87
            "Los LocoRoco vivían en armonía con el planeta y pasaban los días jugando y cantando.",      //88
            "Un día, el Ejército Moja bajó de las estrellas y se llevaron a la fuerza a muchos tipos de LocoRoco,",              //89
            "dejando allí a un triste y solo LocoRoco.",   //90
            "'¡Ánimo!', le dijeron los Mui Mui. 'Te ayudaremos a encontrar a tus amigos.'",         //91
            "Los LocoRoco volvieron a estar todos juntos y los Moja tuvieron que regresar a las estrellas.",       //92
            "Una vez más, la risas y la diversión volvieron al planeta y los días se llenaron del sonido de los LocoRoco cantando y jugando.", //93
            "Para mover a tus LocoRoco, inclina el suelo moviendo el teléfono a derecha o izquierda. " +
                "Controla la inclinación con el medidor de la parte inferior de la pantalla.",  //94
            "Si pulsas 5/6/tecla de dirección arriba, los LocoRoco saltarán, " +
                "y si lo mantienes pulsado y lo sueltas, el salto será mayor.",    //95
            "Pulsa rápidamente 4/tecla de dirección abajo y los LocoRoco se dividirán en otros más pequeños.", //96
            "Mantén pulsado 4/tecla de dirección abajo y los LocoRoco formarán un gran LocoRoco."    //97
    };

        // The whole literal is built before this single assignment makes it visible through
        // strings.
        strings = temp;
    }
}
