ESODBDataExport = {}
