-- Sample content of the museum app, English: the same ids, file names and URLs as data_es.sql (see the
-- id list at its top), with English texts.

INSERT INTO tbparams (cParamName, cParamValue) VALUES
 ('ruta_imagenes', 'http://content.example/imagenes/'),
 ('ruta_audio', 'http://content.example/audio/'),
 ('update_file', 'http://content.example/update/2ndcanvas_en.json'),
 ('current_version', '1'),
 ('bundle', 'http://content.example/bundle/en/museo.zip'),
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
 (1, '1 Museum Street', '28014', 'Madrid', '+34 910 000 000', 'info@museum.example',
  'http://content.example/imagenes/mapa_museo.png?center=40.4138,-3.6921&zoom=15&markers=40.4138,-3.6921',
  '<b>General:</b> €15<br/><b>Reduced:</b> €7.50',
  '<b>Monday to Saturday:</b> 10:00 - 20:00<br/><b>Sundays and holidays:</b> 10:00 - 19:00',
  'Free admission on Sundays from 17:00 to 19:00.',
  'http://content.example/web/entrada_gratuita.html', '40.4138', '-3.6921',
  'http://content.example/web/index.html',
  '<b>Second Canvas</b><br/>Texts and photographs: Example Museum.');

INSERT INTO tbautores (nCodAutor, cNomAutor, cApellidoAutor) VALUES
 (1, 'Rogier', 'van der Weyden'), (2, 'Anonymous', ''), (3, 'Fra', 'Angelico');
INSERT INTO tbtecnicas (nCodTecnica, cNomTecnica) VALUES (1, 'Oil on panel'), (2, 'Painted pottery'), (3, 'Tempera on panel');
INSERT INTO tbepocas (nCodEpoca, cNomEpoca) VALUES (1, 'Gothic'), (2, 'Antiquity'), (3, 'Renaissance');

INSERT INTO tbobras (nCodObra, cNomObra, nCodAutor, nCodTecnica, nCodEpoca, nCodTipo, cDescripcion, cCronologia, cMedidas, cTwitterHashtag, cUrlEnlace, cLocalizacionTexto, nCodGigapixel, nCodObjeto, nOrientacion, lVisibleAudio, lVisible, bGooglePlay, bAmazon, bSamsung, bSamsung2, cHash) VALUES
 (1, 'The Descent from the Cross', 1, 1, 1, 2, 'The dead Christ is lowered from the cross before the fainting Virgin. <b>Ten figures</b> fill the golden box.', 'c. 1435', '204.5 x 261.5 cm', '#Descendimiento', NULL, 'Room 58', 1, NULL, NULL, 1, 1, 1, 1, 1, 1, 'h-obra-1'),
 (2, 'Iberian vessel', 2, 2, 2, 3, 'Pottery vessel with geometric decoration. Turn it to see all of it.', '3rd century BC', '45 x 30 cm', '#VasijaIberica', NULL, 'Room 12', NULL, 1, NULL, 0, 1, 1, 1, 1, 1, 'h-obra-2'),
 (3, 'The Annunciation', 3, 3, 3, 1, 'The archangel Gabriel tells Mary she will be the mother of God.', '1425-1426', '190.3 x 191.5 cm', '#Anunciacion', NULL, 'Room 56B', NULL, NULL, NULL, 1, 1, 1, 1, 1, 1, 'h-obra-3'),
 (4, 'Virtual tour', NULL, NULL, NULL, 4, 'Walk through the museum rooms from home.', NULL, NULL, '#VisitaVirtual', 'http://content.example/web/visita_virtual.html', NULL, NULL, NULL, 2, 0, 1, 1, 1, 1, 1, NULL),
 (5, 'Adoration Triptych', 1, 1, 1, 1, 'Triptych with the Adoration of the Magi on the central panel.', 'c. 1455', '138 x 153 cm', '#Adoracion', NULL, 'Room 58A', NULL, NULL, NULL, 0, 1, 0, 0, 0, 0, 'h-obra-5');

INSERT INTO tbobras_adjuntos (nCodObra, nCodTipo, cNomAdjunto, cPeso) VALUES
 (1, 2, 'o1_thumb.jpg', '[10,20,5,10]'), (1, 6, 'o1_col.jpg', '[40,80,20,40]'), (1, 7, 'o1_fila.jpg', '[60,120,30,60]'), (1, 4, 'o1_zoom.jpg', '[900]'), (1, 3, 'o1_audio.wav', '[16]'),
 (2, 2, 'o2_thumb.jpg', '[10,20,5,10]'), (2, 6, 'o2_col.jpg', '[40,80,20,40]'), (2, 7, 'o2_fila.jpg', '[60,120,30,60]'), (2, 4, 'o2_zoom.jpg', '[700]'),
 (3, 2, 'o3_thumb.jpg', '[10,20,5,10]'), (3, 6, 'o3_col.jpg', '[40,80,20,40]'), (3, 7, 'o3_fila.jpg', '[60,120,30,60]'), (3, 4, 'o3_zoom.jpg', '[800]'), (3, 3, 'o3_audio.wav', '[16]'),
 (4, 2, 'o4_thumb.jpg', '[10,20,5,10]'), (4, 6, 'o4_col.jpg', '[40,80,20,40]'), (4, 7, 'o4_fila.jpg', '[60,120,30,60]'),
 (5, 2, 'o5_thumb.jpg', '[10,20,5,10]'), (5, 6, 'o5_col.jpg', '[40,80,20,40]'), (5, 7, 'o5_fila.jpg', '[60,120,30,60]'), (5, 4, 'o5_zoom.jpg', '[800]');

INSERT INTO tbcategorias (nCodCategoria, cTitulo, nEsquema, nFilas, nOrden, cDescripcion, nInicio, nFin, lVisible) VALUES
 (1, 'Masterpieces', 1, 1, 1, 'The highlights of the museum.', NULL, NULL, 1),
 (2, 'Collection', 2, 1, 2, 'A walk through the collection.', NULL, NULL, 1),
 (3, 'Temporary exhibition', 1, 1, 3, 'Open until 2099.', 1577836800, 4102444799, 1),
 (4, 'Closed exhibition', 2, 1, 4, 'Closed in 2000.', 946684800, 978307199, 1);

INSERT INTO tbcategorias_obras (nCodCategoria, nCodObra, nOrden) VALUES
 (1, 1, 1), (1, 2, 2),
 (2, 3, 1), (2, 5, 2),
 (3, 4, 1),
 (4, 4, 1);

INSERT INTO tbobras_relacionadas (nCodObra, nCodObraRelacionada) VALUES (1, 3), (1, 2), (1, 5), (2, 1), (3, 1);

INSERT INTO tbobras_recursos (nCodRecurso, nCodObra, nCodTipo, cTitulo, cEnlace, cImagen) VALUES
 (1, 1, 1, 'The work on the museum website', 'http://content.example/web/descendimiento.html', NULL),
 (2, 1, 2, 'Video: the restoration', 'http://content.example/web/video_restauracion.html', 'http://content.example/imagenes/rec_video.jpg'),
 (3, 1, 3, 'Sign-language guide: The Descent from the Cross', 'http://content.example/web/signoguia_descendimiento.html', 'http://content.example/imagenes/rec_signoguia.jpg');

INSERT INTO tbcompras (nCodCompra, cTitulo, cSubtitulo, nCodTipo, cCodGoogle, cCodAmazon, cCodSamsung, cCodSamsung2, cDescripcion, nOrden, lVisible) VALUES
 (1, 'Complete collection', 'All paid works', 2, 'pack_coleccion', NULL, NULL, NULL, 'Includes The Annunciation and the Adoration Triptych.', 1, 1),
 (2, 'Adoration Triptych', 'Single work', 1, 'obra_5', NULL, NULL, NULL, 'Unlocks the Adoration Triptych.', 2, 1);
INSERT INTO tbcompras_obras (nCodCompra, nCodObra) VALUES (1, 3), (1, 5), (2, 5);
INSERT INTO tbcompras_adjuntos (nCodCompra, nCodTipo, cNomAdjunto) VALUES (1, 1, 'compra_pack.jpg'), (2, 1, 'compra_obra5.jpg');

INSERT INTO tbdestacados (nCodDestacado, nCodTipo, cEnlace, cTitulo, cSubtitulo, nCodigo, nOrden) VALUES
 (1, 1, NULL, 'The Descent from the Cross', 'Rogier van der Weyden', 1, 1),
 (2, 2, 'http://content.example/web/exposicion.html', 'Temporary exhibition', 'Until 31 December', NULL, 2),
 (3, 3, NULL, 'Complete collection', 'Discover the paid works', 1, 3);
INSERT INTO tbdestacados_adjuntos (nCodDestacado, nCodTipo, cNomAdjunto) VALUES
 (1, 9, 'dest1_tablet.jpg'), (1, 10, 'dest1_movil.jpg'), (2, 9, 'dest2_tablet.jpg'), (2, 10, 'dest2_movil.jpg'), (3, 9, 'dest3_tablet.jpg'), (3, 10, 'dest3_movil.jpg');

INSERT INTO tbgigapixel (nCodGigapixel, nTamanoTile, nAnchoTotal, nAltoTotal, bAudioTour, cBackground, cUrlGigapixel, cPatronImagenes, cPatronImagenesIr, nNivelIr, cPatronImagenesUv, nNivelUv, cPatronImagenesRx, nNivelRx, lVisibleStorytelling, bDisableHomeZoom) VALUES
 (1, 256, 2048, 1536, 0, '#1A1A1A', 'http://content.example/gigapixel/', 'gp1_', 'gp1_ir_', 3, 'gp1_uv_', 2, NULL, NULL, 1, 0);

INSERT INTO tbobjetos (nCodObjeto, cUrlObjeto, cPatronImagenes, cBackground, nFrames, nTamano, lVisibleStorytelling) VALUES
 (1, 'http://content.example/objetos/', 'vasija_', '#F2EFE9', 12, '[600]', 1);

INSERT INTO tbstorytellings (nCodStorytelling, nCodObra, cNomStorytelling, nCodTipoStorytelling, cDescStorytelling, cAdjunto, cPeso, nCodGigapixel, nCodObjeto, lVisible, nOrden) VALUES
 (1, 1, 'The figures', 1, 'Go through the details of the panel.', NULL, NULL, 1, NULL, 1, 1),
 (2, 1, 'Audio tour', 2, 'Listen to the story while the work tours itself.', 'st2_audiotour.wav', '[32]', 1, NULL, 1, 2),
 (3, 1, 'Audio guide', 2, 'A commentary on the work.', 'st3_audioguia.wav', '[24]', 1, NULL, 1, 3),
 (4, 2, 'Details of the vessel', 1, 'Turn the vessel to each detail.', NULL, NULL, NULL, 1, 1, 1);

INSERT INTO tbgigapixelhotspots (nCodHotSpotGigapixel, nCodStorytelling, nCodTipoFormHotSpot, nCenterX, nCenterY, nCenterAncho, nCenterAlto, nMilisegundo, nDuracion, cTituloHotSpot, cTextoHotSpot, nCapa, cTextoAdjunto, nOrden) VALUES
 (101, 1, 2, 60, 70, 50, 50, NULL, 1500, 'Christ', 'The lifeless body echoes the curve of the Virgin. See the underdrawing in <a href="scgpcvl://modo?layer=1">infrared</a>, compare it with <a href="scgpra://obra?hash=h-obra-3">The Annunciation</a> or read more on <a href="http://content.example/web/descendimiento.html">the website</a>.', 0, NULL, 1),
 (102, 1, 2, 180, 60, 40, 40, NULL, 1500, 'The Virgin', 'Mary fainting, seen in infrared.', 1, NULL, 2),
 (103, 1, 3, 128, 96, 120, 90, NULL, 1000, 'Video: the panel', 'M7lc1UVf-VE', 0, 'How the panel was painted.', 3),
 (104, 1, 5, 40, 150, 60, 40, NULL, 1000, 'Video: the workshop', '76979871', 0, NULL, 4),
 (105, 1, 6, 210, 150, 60, 40, NULL, 1000, 'Video: the restoration', 'x7tgad0', 0, NULL, 5),
 (106, 1, 1, 128, 40, 60, 40, NULL, 1000, 'The tears', 'Listen to the curator.', 0, '<i>Each tear is painted in three layers.</i>', 6),
 (107, 2, 4, 60, 70, 50, 50, 0, 1000, 'Christ', NULL, 0, NULL, 1),
 (108, 2, 4, 180, 60, 40, 40, 2000, 1000, 'The Virgin', NULL, 0, NULL, 2);
INSERT INTO tbgigapixelhotspots_adjuntos (nCodHotspot, nCodTipo, cNomAdjunto, cAux2, cPeso) VALUES
 (101, 2, 'h101_thumb.jpg', NULL, '[5,10,3,5]'),
 (102, 2, 'h102_thumb.jpg', NULL, '[5,10,3,5]'), (102, 14, 'h102_detalle.jpg', NULL, '[300]'), (102, 15, 'h102_detalle_thumb.jpg', 'The Virgin, detail', '[5,10,3,5]'),
 (103, 2, 'h103_thumb.jpg', NULL, '[5,10,3,5]'), (104, 2, 'h104_thumb.jpg', NULL, '[5,10,3,5]'), (105, 2, 'h105_thumb.jpg', NULL, '[5,10,3,5]'),
 (106, 2, 'h106_thumb.jpg', NULL, '[5,10,3,5]'), (106, 3, 'h106_audio.wav', 'The curator''s commentary', '[16]');

INSERT INTO tbobjetohotspots (nCodHotSpotObjeto, nCodStorytelling, nCodTipoFormHotSpot, nCenterX, nCenterY, nCenterAncho, nCenterAlto, nMilisegundo, nDuracion, cTituloHotSpot, cTextoHotSpot, nFrame, cTextoAdjunto, nOrden) VALUES
 (201, 4, 2, 50, 40, 30, 0, NULL, 1000, 'The handle', 'Hand-moulded handle.', 3, NULL, 1),
 (202, 4, 2, 50, 60, 30, 0, NULL, 1000, 'The decoration', 'Concentric circles painted with a multiple brush.', 8, NULL, 2);
INSERT INTO tbobjetohotspots_adjuntos (nCodHotspot, nCodTipo, cNomAdjunto, cAux2, cPeso) VALUES
 (201, 2, 'h201_thumb.jpg', NULL, '[5,10,3,5]'), (202, 2, 'h202_thumb.jpg', NULL, '[5,10,3,5]');

INSERT INTO tbmapas (nCodMapa, cTitulo, nOrden, cFichero) VALUES (1, 'Ground floor', 1, 'mapa_planta0.png'), (2, 'First floor', 2, 'mapa_planta1.png');
INSERT INTO tbmapas_iconos (nCodIcono, nCodMapa, nTipo, nCodigo, nCoordX, nCoordY) VALUES
 (1, 1, 1, 1, 30, 40), (2, 1, 1, 3, 60, 40),
 (3, 1, 4, NULL, 10, 90), (4, 1, 9, NULL, 20, 90), (5, 1, 5, NULL, 30, 90), (6, 1, 7, NULL, 80, 85),
 (7, 1, 3, NULL, 90, 50), (8, 1, 12, NULL, 12, 95), (9, 1, 10, NULL, 40, 90),
 (10, 2, 1, 2, 40, 50), (11, 2, 1, 5, 70, 50),
 (12, 2, 6, NULL, 10, 80), (13, 2, 8, NULL, 50, 10), (14, 2, 11, NULL, 90, 90), (15, 2, 13, NULL, 85, 20);

INSERT INTO tbimagenes (nCodTipo, cNomAdjunto) VALUES (1, 'logo_home.png'), (2, 'logo_museo.png');

INSERT INTO tbmenu (nCodMenu, nCodTipo, cTitulo, lVisible, nOrden) VALUES
 (1, 1, 'Works', 1, 1), (2, 2, 'Museum', 1, 2), (3, 3, 'Maps', 1, 3), (4, 4, 'Games', 0, 4),
 (5, 5, 'About', 1, 5), (6, 6, 'Downloads', 1, 6);

INSERT INTO tbmenu_enlaces (nCodTipo, cEnlace) VALUES
 (1, 'http://content.example/web/facebook.html'), (2, 'http://content.example/web/twitter.html'),
 (3, 'http://content.example/web/instagram.html'), (4, 'http://content.example/web/pinterest.html'),
 (5, 'http://content.example/web/snapchat.html'), (6, 'http://content.example/web/linkedin.html'),
 (7, 'http://content.example/web/google.html'), (8, 'http://content.example/web/periscope.html');

INSERT INTO tbrecognition (cHash, cUrl, nWidth) VALUES
 ('h-obra-1', 'http://content.example/imagenes/o1_rec.jpg', 30), ('h-obra-3', 'http://content.example/imagenes/o3_rec.jpg', 20);
