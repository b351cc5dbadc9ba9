-- The newer content the stand-in offers as a database update: StubServer builds it from
-- src/main/db/schema.sql + data_<lang>.sql + this script (current_version 1 -> 2, a renamed work).
UPDATE tbparams SET cParamValue = CAST(cParamValue AS INTEGER) + 1 WHERE cParamName = 'current_version';
UPDATE tbobras SET cNomObra = cNomObra || ' (2)' WHERE nCodObra = 1;
INSERT INTO tbparams (cParamName, cParamValue) VALUES ('update_message', 'current_version 2: ' || (SELECT cNomObra FROM tbobras WHERE nCodObra = 1));
