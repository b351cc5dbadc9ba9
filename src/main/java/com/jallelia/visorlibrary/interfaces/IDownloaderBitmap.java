package com.jallelia.visorlibrary.interfaces;

import com.jallelia.visorlibrary.beans.FileToDownload;

/**
 * Define la interfaz que deberá adoptar una clase para permitir su utilización por los componentes del viewer
 * Las clases que implementen esta interfaz serán las encargadas de proporcionar la versión del bitmap que
 * se le pida.
 */
public interface IDownloaderBitmap {
    /**
     * Caundo queremos obtener el path (absoluto o remoto) del bitmap a cargar, tenemos que llamar al método
     * implementado por esta interfaz.
     * @param params - objeto que contendrá el path y donde el implementador de la interfaz debe actualizar
     *               el campo url de la clase con el path correcto para que pueda ser cargado por el viewer
     * @param imageWidth - ancho del viewer después de hacerse el zoom por parte del usuario
     * @param imageHeight - alto del viewer después de hacerse el zoom por parte del usuario
     * @param levelSampleSize - sample size que se utilizará para la búsqueda y, en este caso, la descarga
     *                        del bitmap
     * @return el propio objeto _params, con el campo url modificado en caso de que se haya realizado
     * correctamente la descarga del path correspondiente.
     */
    FileToDownload getUrlBitmap(FileToDownload params, int imageWidth, int imageHeight, int levelSampleSize);
}
