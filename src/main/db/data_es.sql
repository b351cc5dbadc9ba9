-- Sample content of the museum app, Spanish (default language). data_en.sql holds the same ids and file
-- names with English texts. Every URL points at the content server stand-in (stubs/server/StubServer.java).
--
-- Ids the tests rely on:
--   works (tbobras.nCodObra): 1 gigapixel "El Descendimiento" (tbgigapixel 1: 2048x1536, tiles of 256,
--        normal/IR/UV modes, storytellings 1-3, related works 3, 2 and 5, link/video/signoguia resources,
--        map 1, audio, lVisibleAudio=1); 2 3D object "Vasija ibérica" (tbobjetos 1: 12 frames, storytelling 4);
--        3 plain image "La Anunciación" (zoom image and audio, no storytelling; also in pack 1, so it shows
--        the "buyable" badge); 4 external link "Visita virtual" (nOrientacion 2); 5 "Tríptico de la
--        Adoración", plain image listed only once bought (bGooglePlay=0, in purchases 1 and 2).
--   purchases (tbcompras): 1 Pack "Colección completa" cCodGoogle 'pack_coleccion' (works 3 and 5);
--        2 ArtWork "Tríptico de la Adoración" cCodGoogle 'obra_5' (work 5). No other market has codes.
--   categories (each mapped work in one category, so map icons are not repeated): 1 Fila "Obras maestras"
--        (nFilas 1; works 1,2: one shown and "ver más"); 2 Columnas "Colección" (nFilas 1; works 3 and 5,
--        5 only once bought); 3 Fila "Exposición temporal" (open 2020-2099; work 4); 4 Columnas
--        "Exposición clausurada" (closed in 2000, never listed; work 4).
--   featured (tbdestacados): 1 Obra -> work 1; 2 Url -> http://content.example/web/exposicion.html;
--        3 Pack -> purchase 1.
--   maps: 1 "Planta baja" (works 1 and 3, services 3,4,5,7,9,10,12); 2 "Primera planta" (works 2 and 5,
--        services 6,8,11,13).
--   storytellings: 1 travels on work 1 (hotspots 101 text with mode/related-work/web links, 102 text
--        with image on the IR layer, 103 YouTube, 104 Vimeo, 105 DailyMotion, 106 audio); 2 audio tour
--        (AudioViaje hotspots 107, 108); 3 audio guide (no hotspots); 4 travels on work 2 (hotspots 201
--        frame 3, 202 frame 8).
--   menu: Obras, Museo, Mapas, Información, Descargas (OffLine) visible; Juegos hidden (lVisible=0).
--   recognition hashes: 'h-obra-1' (work 1), 'h-obra-3' (work 3). Push project idproyecto 'museo-demo'.
--   current_version 1 (the server's update makes it 2 and renames work 1).

INSERT INTO tbparams (cParamName, cParamValue) VALUES
 ('ruta_imagenes', 'http://content.example/imagenes/'),
 ('ruta_audio', 'http://content.example/audio/'),
 ('update_file', 'http://content.example/update/2ndcanvas_es.json'),
 ('current_version', '1'),
 ('bundle', 'http://content.example/bundle/es/museo.zip'),
 ('bundle_size', '[2048,4096,1024,2048]'),
 ('menucolor', '#8B1A1A'),
 ('testdb', '1'),
 ('watermark_share', '1'),
 ('gpmap', '1'),
 ('ocultar_share', '0'),
 ('ocultar_favs', '0'),
 ('idproyecto', 'museo-demo'),
 ('ruta_push', 'http://content.example/push/'),
 ('ua', 'UA-000000-1'),
 ('samsungappid', '100000000001'),
 ('samsungappid2', '100000000002');

INSERT INTO tbmuseo (nCodMuseo, cDireccion, cCP, cCiudad, cTelefono, cEmail, cMapa, cPrecio, cHorario, cDestacado, cLinkDestacado, nLatitud, nLongitud, cWebsite, cCreditos) VALUES
 (1, 'Calle del Museo, 1', '28014', 'Madrid', '+34 910 000 000', 'info@museum.example',
  'http://content.example/imagenes/mapa_museo.png?center=40.4138,-3.6921&zoom=15&markers=40.4138,-3.6921',
  '<b>General:</b> 15 €<br/><b>Reducida:</b> 7,50 €',
  '<b>Lunes a sábado:</b> 10:00 - 20:00<br/><b>Domingos y festivos:</b> 10:00 - 19:00',
  'Entrada gratuita los domingos de 17:00 a 19:00.',
  'http://content.example/web/entrada_gratuita.html', '40.4138', '-3.6921',
  'http://content.example/web/index.html',
  '<b>Second Canvas</b><br/>Contenidos y fotografías: Museo de ejemplo.');

INSERT INTO tbautores (nCodAutor, cNomAutor, cApellidoAutor) VALUES
 (1, 'Rogier', 'van der Weyden'), (2, 'Anónimo', ''), (3, 'Fra', 'Angelico');
INSERT INTO tbtecnicas (nCodTecnica, cNomTecnica) VALUES (1, 'Óleo sobre tabla'), (2, 'Cerámica pintada'), (3, 'Temple sobre tabla');
INSERT INTO tbepocas (nCodEpoca, cNomEpoca) VALUES (1, 'Gótico'), (2, 'Edad Antigua'), (3, 'Renacimiento');

INSERT INTO tbobras (nCodObra, cNomObra, nCodAutor, nCodTecnica, nCodEpoca, nCodTipo, cDescripcion, cCronologia, cMedidas, cTwitterHashtag, cUrlEnlace, cLocalizacionTexto, nCodGigapixel, nCodObjeto, nOrientacion, lVisibleAudio, lVisible, bGooglePlay, bAmazon, bSamsung, bSamsung2, cHash) VALUES
 (1, 'El Descendimiento', 1, 1, 1, 2, 'Cristo muerto es bajado de la cruz ante la Virgen desmayada. <b>Diez figuras</b> llenan la caja dorada.', 'c. 1435', '204,5 x 261,5 cm', '#Descendimiento', NULL, 'Sala 58', 1, NULL, NULL, 1, 1, 1, 1, 1, 1, 'h-obra-1'),
 (2, 'Vasija ibérica', 2, 2, 2, 3, 'Vasija de cerámica con decoración geométrica. Gírala para verla entera.', 'Siglo III a. C.', '45 x 30 cm', '#VasijaIberica', NULL, 'Sala 12', NULL, 1, NULL, 0, 1, 1, 1, 1, 1, 'h-obra-2'),
 (3, 'La Anunciación', 3, 3, 3, 1, 'El arcángel Gabriel anuncia a María que será la madre de Dios.', '1425-1426', '190,3 x 191,5 cm', '#Anunciacion', NULL, 'Sala 56B', NULL, NULL, NULL, 1, 1, 1, 1, 1, 1, 'h-obra-3'),
 (4, 'Visita virtual', NULL, NULL, NULL, 4, 'Recorre las salas del museo desde casa.', NULL, NULL, '#VisitaVirtual', 'http://content.example/web/visita_virtual.html', NULL, NULL, NULL, 2, 0, 1, 1, 1, 1, 1, NULL),
 (5, 'Tríptico de la Adoración', 1, 1, 1, 1, 'Tríptico con la Adoración de los Magos en la tabla central.', 'c. 1455', '138 x 153 cm', '#Adoracion', NULL, 'Sala 58A', NULL, NULL, NULL, 0, 1, 0, 0, 0, 0, 'h-obra-5');

INSERT INTO tbobras_adjuntos (nCodObra, nCodTipo, cNomAdjunto, cPeso) VALUES
 (1, 2, 'o1_thumb.jpg', '[10,20,5,10]'), (1, 6, 'o1_col.jpg', '[40,80,20,40]'), (1, 7, 'o1_fila.jpg', '[60,120,30,60]'), (1, 4, 'o1_zoom.jpg', '[900]'), (1, 3, 'o1_audio.wav', '[16]'),
 (2, 2, 'o2_thumb.jpg', '[10,20,5,10]'), (2, 6, 'o2_col.jpg', '[40,80,20,40]'), (2, 7, 'o2_fila.jpg', '[60,120,30,60]'), (2, 4, 'o2_zoom.jpg', '[700]'),
 (3, 2, 'o3_thumb.jpg', '[10,20,5,10]'), (3, 6, 'o3_col.jpg', '[40,80,20,40]'), (3, 7, 'o3_fila.jpg', '[60,120,30,60]'), (3, 4, 'o3_zoom.jpg', '[800]'), (3, 3, 'o3_audio.wav', '[16]'),
 (4, 2, 'o4_thumb.jpg', '[10,20,5,10]'), (4, 6, 'o4_col.jpg', '[40,80,20,40]'), (4, 7, 'o4_fila.jpg', '[60,120,30,60]'),
 (5, 2, 'o5_thumb.jpg', '[10,20,5,10]'), (5, 6, 'o5_col.jpg', '[40,80,20,40]'), (5, 7, 'o5_fila.jpg', '[60,120,30,60]'), (5, 4, 'o5_zoom.jpg', '[800]');

INSERT INTO tbcategorias (nCodCategoria, cTitulo, nEsquema, nFilas, nOrden, cDescripcion, nInicio, nFin, lVisible) VALUES
 (1, 'Obras maestras', 1, 1, 1, 'Las obras más destacadas del museo.', NULL, NULL, 1),
 (2, 'Colección', 2, 1, 2, 'Un paseo por la colección.', NULL, NULL, 1),
 (3, 'Exposición temporal', 1, 1, 3, 'Abierta hasta 2099.', 1577836800, 4102444799, 1),
 (4, 'Exposición clausurada', 2, 1, 4, 'Cerró en el año 2000.', 946684800, 978307199, 1);

INSERT INTO tbcategorias_obras (nCodCategoria, nCodObra, nOrden) VALUES
 (1, 1, 1), (1, 2, 2),
 (2, 3, 1), (2, 5, 2),
 (3, 4, 1),
 (4, 4, 1);

INSERT INTO tbobras_relacionadas (nCodObra, nCodObraRelacionada) VALUES (1, 3), (1, 2), (1, 5), (2, 1), (3, 1);

INSERT INTO tbobras_recursos (nCodRecurso, nCodObra, nCodTipo, cTitulo, cEnlace, cImagen) VALUES
 (1, 1, 1, 'La obra en la web del museo', 'http://content.example/web/descendimiento.html', NULL),
 (2, 1, 2, 'Vídeo: la restauración', 'http://content.example/web/video_restauracion.html', 'http://content.example/imagenes/rec_video.jpg'),
 (3, 1, 3, 'Signoguía: El Descendimiento', 'http://content.example/web/signoguia_descendimiento.html', 'http://content.example/imagenes/rec_signoguia.jpg');

INSERT INTO tbcompras (nCodCompra, cTitulo, cSubtitulo, nCodTipo, cCodGoogle, cCodAmazon, cCodSamsung, cCodSamsung2, cDescripcion, nOrden, lVisible) VALUES
 (1, 'Colección completa', 'Todas las obras de pago', 2, 'pack_coleccion', NULL, NULL, NULL, 'Incluye La Anunciación y el Tríptico de la Adoración.', 1, 1),
 (2, 'Tríptico de la Adoración', 'Obra individual', 1, 'obra_5', NULL, NULL, NULL, 'Desbloquea el Tríptico de la Adoración.', 2, 1);
INSERT INTO tbcompras_obras (nCodCompra, nCodObra) VALUES (1, 3), (1, 5), (2, 5);
INSERT INTO tbcompras_adjuntos (nCodCompra, nCodTipo, cNomAdjunto) VALUES (1, 1, 'compra_pack.jpg'), (2, 1, 'compra_obra5.jpg');

INSERT INTO tbdestacados (nCodDestacado, nCodTipo, cEnlace, cTitulo, cSubtitulo, nCodigo, nOrden) VALUES
 (1, 1, NULL, 'El Descendimiento', 'Rogier van der Weyden', 1, 1),
 (2, 2, 'http://content.example/web/exposicion.html', 'Exposición temporal', 'Hasta el 31 de diciembre', NULL, 2),
 (3, 3, NULL, 'Colección completa', 'Descubre las obras de pago', 1, 3);
INSERT INTO tbdestacados_adjuntos (nCodDestacado, nCodTipo, cNomAdjunto) VALUES
 (1, 9, 'dest1_tablet.jpg'), (1, 10, 'dest1_movil.jpg'), (2, 9, 'dest2_tablet.jpg'), (2, 10, 'dest2_movil.jpg'), (3, 9, 'dest3_tablet.jpg'), (3, 10, 'dest3_movil.jpg');

INSERT INTO tbgigapixel (nCodGigapixel, nTamanoTile, nAnchoTotal, nAltoTotal, bAudioTour, cBackground, cUrlGigapixel, cPatronImagenes, cPatronImagenesIr, nNivelIr, cPatronImagenesUv, nNivelUv, cPatronImagenesRx, nNivelRx, lVisibleStorytelling, bDisableHomeZoom) VALUES
 (1, 256, 2048, 1536, 0, '#1A1A1A', 'http://content.example/gigapixel/', 'gp1_', 'gp1_ir_', 3, 'gp1_uv_', 2, NULL, NULL, 1, 0);

INSERT INTO tbobjetos (nCodObjeto, cUrlObjeto, cPatronImagenes, cBackground, nFrames, nTamano, lVisibleStorytelling) VALUES
 (1, 'http://content.example/objetos/', 'vasija_', '#F2EFE9', 12, '[600]', 1);

INSERT INTO tbstorytellings (nCodStorytelling, nCodObra, cNomStorytelling, nCodTipoStorytelling, cDescStorytelling, cAdjunto, cPeso, nCodGigapixel, nCodObjeto, lVisible, nOrden) VALUES
 (1, 1, 'Los personajes', 1, 'Recorre los detalles de la tabla.', NULL, NULL, 1, NULL, 1, 1),
 (2, 1, 'Audiotour', 2, 'Escucha la historia mientras la obra se recorre sola.', 'st2_audiotour.wav', '[32]', 1, NULL, 1, 2),
 (3, 1, 'Audioguía', 2, 'Comentario de la obra.', 'st3_audioguia.wav', '[24]', 1, NULL, 1, 3),
 (4, 2, 'Detalles de la vasija', 1, 'Gira la vasija hasta cada detalle.', NULL, NULL, NULL, 1, 1, 1);

INSERT INTO tbgigapixelhotspots (nCodHotSpotGigapixel, nCodStorytelling, nCodTipoFormHotSpot, nCenterX, nCenterY, nCenterAncho, nCenterAlto, nMilisegundo, nDuracion, cTituloHotSpot, cTextoHotSpot, nCapa, cTextoAdjunto, nOrden) VALUES
 (101, 1, 2, 60, 70, 50, 50, NULL, 1500, 'Cristo', 'El cuerpo sin vida repite la curva de la Virgen. Mira el dibujo subyacente en <a href="scgpcvl://modo?layer=1">infrarrojo</a>, compáralo con <a href="scgpra://obra?hash=h-obra-3">La Anunciación</a> o lee más en <a href="http://content.example/web/descendimiento.html">la web</a>.', 0, NULL, 1),
 (102, 1, 2, 180, 60, 40, 40, NULL, 1500, 'La Virgen', 'El desmayo de María, visto en infrarrojo.', 1, NULL, 2),
 (103, 1, 3, 128, 96, 120, 90, NULL, 1000, 'Vídeo: la tabla', 'M7lc1UVf-VE', 0, 'Así se pintó la tabla.', 3),
 (104, 1, 5, 40, 150, 60, 40, NULL, 1000, 'Vídeo: el taller', '76979871', 0, NULL, 4),
 (105, 1, 6, 210, 150, 60, 40, NULL, 1000, 'Vídeo: la restauración', 'x7tgad0', 0, NULL, 5),
 (106, 1, 1, 128, 40, 60, 40, NULL, 1000, 'Las lágrimas', 'Escucha a la conservadora.', 0, '<i>Cada lágrima está pintada con tres capas.</i>', 6),
 (107, 2, 4, 60, 70, 50, 50, 0, 1000, 'Cristo', NULL, 0, NULL, 1),
 (108, 2, 4, 180, 60, 40, 40, 2000, 1000, 'La Virgen', NULL, 0, NULL, 2);
INSERT INTO tbgigapixelhotspots_adjuntos (nCodHotspot, nCodTipo, cNomAdjunto, cAux2, cPeso) VALUES
 (101, 2, 'h101_thumb.jpg', NULL, '[5,10,3,5]'),
 (102, 2, 'h102_thumb.jpg', NULL, '[5,10,3,5]'), (102, 14, 'h102_detalle.jpg', NULL, '[300]'), (102, 15, 'h102_detalle_thumb.jpg', 'La Virgen, detalle', '[5,10,3,5]'),
 (103, 2, 'h103_thumb.jpg', NULL, '[5,10,3,5]'), (104, 2, 'h104_thumb.jpg', NULL, '[5,10,3,5]'), (105, 2, 'h105_thumb.jpg', NULL, '[5,10,3,5]'),
 (106, 2, 'h106_thumb.jpg', NULL, '[5,10,3,5]'), (106, 3, 'h106_audio.wav', 'Comentario de la conservadora', '[16]');

INSERT INTO tbobjetohotspots (nCodHotSpotObjeto, nCodStorytelling, nCodTipoFormHotSpot, nCenterX, nCenterY, nCenterAncho, nCenterAlto, nMilisegundo, nDuracion, cTituloHotSpot, cTextoHotSpot, nFrame, cTextoAdjunto, nOrden) VALUES
 (201, 4, 2, 50, 40, 30, 0, NULL, 1000, 'El asa', 'Asa moldeada a mano.', 3, NULL, 1),
 (202, 4, 2, 50, 60, 30, 0, NULL, 1000, 'La decoración', 'Círculos concéntricos pintados con pincel múltiple.', 8, NULL, 2);
INSERT INTO tbobjetohotspots_adjuntos (nCodHotspot, nCodTipo, cNomAdjunto, cAux2, cPeso) VALUES
 (201, 2, 'h201_thumb.jpg', NULL, '[5,10,3,5]'), (202, 2, 'h202_thumb.jpg', NULL, '[5,10,3,5]');

INSERT INTO tbmapas (nCodMapa, cTitulo, nOrden, cFichero) VALUES (1, 'Planta baja', 1, 'mapa_planta0.png'), (2, 'Primera planta', 2, 'mapa_planta1.png');
INSERT INTO tbmapas_iconos (nCodIcono, nCodMapa, nTipo, nCodigo, nCoordX, nCoordY) VALUES
 (1, 1, 1, 1, 30, 40), (2, 1, 1, 3, 60, 40),
 (3, 1, 4, NULL, 10, 90), (4, 1, 9, NULL, 20, 90), (5, 1, 5, NULL, 30, 90), (6, 1, 7, NULL, 80, 85),
 (7, 1, 3, NULL, 90, 50), (8, 1, 12, NULL, 12, 95), (9, 1, 10, NULL, 40, 90),
 (10, 2, 1, 2, 40, 50), (11, 2, 1, 5, 70, 50),
 (12, 2, 6, NULL, 10, 80), (13, 2, 8, NULL, 50, 10), (14, 2, 11, NULL, 90, 90), (15, 2, 13, NULL, 85, 20);

INSERT INTO tbimagenes (nCodTipo, cNomAdjunto) VALUES (1, 'logo_home.png'), (2, 'logo_museo.png');

INSERT INTO tbmenu (nCodMenu, nCodTipo, cTitulo, lVisible, nOrden) VALUES
 (1, 1, 'Obras', 1, 1), (2, 2, 'Museo', 1, 2), (3, 3, 'Mapas', 1, 3), (4, 4, 'Juegos', 0, 4),
 (5, 5, 'Información', 1, 5), (6, 6, 'Descargas', 1, 6);

INSERT INTO tbmenu_enlaces (nCodTipo, cEnlace) VALUES
 (1, 'http://content.example/web/facebook.html'), (2, 'http://content.example/web/twitter.html'),
 (3, 'http://content.example/web/instagram.html'), (4, 'http://content.example/web/pinterest.html'),
 (5, 'http://content.example/web/snapchat.html'), (6, 'http://content.example/web/linkedin.html'),
 (7, 'http://content.example/web/google.html'), (8, 'http://content.example/web/periscope.html');

INSERT INTO tbrecognition (cHash, cUrl, nWidth) VALUES
 ('h-obra-1', 'http://content.example/imagenes/o1_rec.jpg', 30), ('h-obra-3', 'http://content.example/imagenes/o3_rec.jpg', 20);
