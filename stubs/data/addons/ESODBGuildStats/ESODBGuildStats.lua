ESODBGuildStats = {}
