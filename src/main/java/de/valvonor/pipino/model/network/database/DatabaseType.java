/*
 * Maps the source and score-column names found in interaction data onto a fixed set of database
 * constants, each with a display name. Every constant overrides three methods: one listing its
 * accepted source aliases, one listing its accepted score-column names, and one giving its display
 * name. The two static parse methods walk all constants in declaration order and return the first
 * whose list holds the given string exactly, or null with a warning on standard error. Both alias
 * lists are rebuilt as new ArrayLists on every call, so a caller that changes a returned list
 * never changes what later lookups see.
 */
package de.valvonor.pipino.model.network.database;

import java.util.ArrayList;
import java.util.List;

/**
 * This enumeration contains all known databases which are supported by this application.
 */
public enum DatabaseType {
	
	/**
	 * Unknown database type.
	 */
	UNKNOWN {
		// Both lists are empty, so neither parse method can ever return UNKNOWN; it is reached
		// only when code names the constant directly.
		@Override
		protected List<String> getKnownNames() {
			return new ArrayList<String>();
		}
		@Override
		protected List<String> getScoreNames() {
			return new ArrayList<String>();
		}
		@Override
		public String getName() {
			return "Unknown";
		}
	},
	
	/**
	 * For databases which are not registered within this program.
	 */
	UNCATEGORIZED {
		// Groups several unrelated sources under the single display name "Other", so they are not
		// told apart once parsed.
		@Override
		protected List<String> getKnownNames() {
			// Aliases are checked with List.contains, which is exact and case-sensitive, so an
			// input of "PubMed" would not match "pubmed" here and would be reported as unknown.
			List<String> knownNames = new ArrayList<String>();
			
			knownNames.add("afcs");
			knownNames.add("bind smid");
			knownNames.add("chebi");
			knownNames.add("ebi");
			knownNames.add("cygd");
			knownNames.add("flybase");
			knownNames.add("interpro");
			knownNames.add("pubchem");
			knownNames.add("pubmed");
			knownNames.add("sgd");
			knownNames.add("tair");
			knownNames.add("wormbase");
			knownNames.add("xx");
			
			return knownNames;
		}
		
		// The plain column name "score" resolves to this constant, so a generic score column is
		// attributed to "Other" rather than to any specific source.
		@Override
		protected List<String> getScoreNames() {
			List<String> knownNames = new ArrayList<String>();
			
			knownNames.add("score");
			
			return knownNames;
		}
		
		@Override
		public String getName() {
			return "Other";
		}
	},
	
	/**
	 * Biana-database
	 */
	BIANA {
		// With both lists empty, BIANA is never produced by parsing, only by direct reference.
		@Override
		protected List<String> getKnownNames() {
			List<String> knownNames = new ArrayList<String>();
			
			return knownNames;
		}
		@Override
		protected List<String> getScoreNames() {
			List<String> knownNames = new ArrayList<String>();
			
			return knownNames;
		}
		@Override
		public String getName() {
			return "Biana";
		}
	},

	/**
	 * BioGrid-database.
	 */
	BIOGRID {
		@Override
		protected List<String> getKnownNames() {
			List<String> knownNames = new ArrayList<String>();
			
			// This alias is upper case, unlike most others; since matching is case-sensitive,
			// "biogrid" in lower case finds no type.
			knownNames.add("BIOGRID");
			
			return knownNames;
		}
		@Override
		protected List<String> getScoreNames() {
			List<String> knownNames = new ArrayList<String>();
			
			return knownNames;
		}
		@Override
		public String getName() {
			return "BioGrid";
		}
	},

	/**
	 * Chemical Abstracts Service-database.
	 */
	CAS {
		@Override
		protected List<String> getKnownNames() {
			List<String> knownNames = new ArrayList<String>();
			
			// Both aliases keep their spaces and mixed case because the input must equal them
			// character for character.
			knownNames.add("cas registry number");
			knownNames.add("Chemical Abstracts Service");
			
			return knownNames;
		}
		@Override
		
		protected List<String> getScoreNames() {
			List<String> knownNames = new ArrayList<String>();
			
			return knownNames;
		}
		@Override
		public String getName() {
			return "CAS";
		}
	},
	
	/**
	 * Database of interacting proteins (DIP).
	 */
	DIP {
		@Override
		protected List<String> getKnownNames() {
			List<String> knownNames = new ArrayList<String>();
			
			knownNames.add("dip");
			
			return knownNames;
		}
		@Override
		protected List<String> getScoreNames() {
			List<String> knownNames = new ArrayList<String>();
			
			return knownNames;
		}
		@Override
		public String getName() {
			return "DIP";
		}
	},

	/**
	 * Ensembl-database.
	 */
	ENSEMBL {
		@Override
		protected List<String> getKnownNames() {
			List<String> knownNames = new ArrayList<String>();
			
			knownNames.add("ensembl");
			knownNames.add("ensemblgenomes");
			
			return knownNames;
		}
		@Override
		protected List<String> getScoreNames() {
			List<String> knownNames = new ArrayList<String>();
			
			return knownNames;
		}
		@Override
		public String getName() {
			return "Ensembl";
		}
	},
	
	/**
	 * Entrez's gene and locus link.
	 */
	ENTREZ {
		@Override
		protected List<String> getKnownNames() {
			List<String> knownNames = new ArrayList<String>();
			
			// The two spellings differ only by a space, and both are listed because no whitespace
			// normalisation happens before lookup.
			knownNames.add("entrezgene/locuslink");
			knownNames.add("entrez gene/locuslink");
			
			return knownNames;
		}
		@Override
		protected List<String> getScoreNames() {
			List<String> knownNames = new ArrayList<String>();
			
			return knownNames;
		}
		@Override
		public String getName() {
			return "Entrez";
		}
	},
	
	/**
	 * Kind of marker which shows that an experiment supports the relationship.
	 */
	EXPERIMENT {
		// Empty lists again, so EXPERIMENT is only set directly in code; its display name carries
		// a trailing asterisk that shows up wherever getName is printed.
		@Override
		protected List<String> getKnownNames() {
			List<String> knownNames = new ArrayList<String>();
			
			return knownNames;
		}
		@Override
		protected List<String> getScoreNames() {
			List<String> knownNames = new ArrayList<String>();
			
			return knownNames;
		}
		@Override
		public String getName() {
			return "Experiment*";
		}
	},

	/**
	 * GenBank sequence database shared by DDBJ, EMBL and GenBank.
	 */
	GENBANK {
		@Override
		protected List<String> getKnownNames() {
			List<String> knownNames = new ArrayList<String>();
			
			// Four distinct aliases all resolve to GENBANK; since the lookup returns the first
			// constant whose list matches, an alias added to two constants would always resolve to
			// the one declared earlier.
			knownNames.add("ddbj/embl/genbank");
			knownNames.add("genbank indentifier");
			knownNames.add("genbank_nucl_gi");
			knownNames.add("genbank_protein_gi");
			
			return knownNames;
		}
		@Override
		protected List<String> getScoreNames() {
			List<String> knownNames = new ArrayList<String>();
			
			return knownNames;
		}
		@Override
		public String getName() {
			return "GenBank";
		}
	},
		
	/**
	 * GeneManiA-database.
	 */
	GENEMANIA {
		@Override
		protected List<String> getKnownNames() {
			List<String> knownNames = new ArrayList<String>();
			
			return knownNames;
		}
		@Override
		protected List<String> getScoreNames() {
			List<String> knownNames = new ArrayList<String>();
			
			return knownNames;
		}
		@Override
		public String getName() {
			return "GeneMANIA";
		}
	},
	
	/**
	 * Human Protein Reference Database.
	 */
	HPRD {
		@Override
		protected List<String> getKnownNames() {
			List<String> knownNames = new ArrayList<String>();
			
			return knownNames;
		}
		@Override
		protected List<String> getScoreNames() {
			List<String> knownNames = new ArrayList<String>();
			
			return knownNames;
		}
		@Override
		public String getName() {
			return "HPRD";
		}
	},
	
	/**
	 * International Molecular Exchange consortium submission for compounds.
	 */
	IMEX_COMPOUND {
		@Override
		protected List<String> getKnownNames() {
			List<String> knownNames = new ArrayList<String>();
			
			knownNames.add("imex");
			
			return knownNames;
		}
		@Override
		protected List<String> getScoreNames() {
			List<String> knownNames = new ArrayList<String>();
			
			return knownNames;
		}
		@Override
		public String getName() {
			return "IMEx Compound";
		}
	},
	
	/**
	 * Innate Immunity Resource.
	 */
	INNATEDB {
		@Override
		protected List<String> getKnownNames() {
			List<String> knownNames = new ArrayList<String>();
			
			knownNames.add("innatedb");
			
			return knownNames;
		}
		@Override
		protected List<String> getScoreNames() {
			List<String> knownNames = new ArrayList<String>();
			
			// Three score-column names map to INNATEDB, so a score from any of these columns is
			// attributed to this source.
			knownNames.add("lpr");
			knownNames.add("hpr");
			knownNames.add("np");
			
			return knownNames;
		}
		@Override
		public String getName() {
			return "InnateDB";
		}
	},
	
	/**
	 * Molecular Interaction Database.
	 */
	INTACT {
		@Override
		protected List<String> getKnownNames() {
			List<String> knownNames = new ArrayList<String>();
			
			knownNames.add("intact");
			
			return knownNames;
		}
		@Override
		protected List<String> getScoreNames() {
			List<String> knownNames = new ArrayList<String>();
			
			// Only the lower-case form matches, so a column headed "IntAct-MIscore" would fall
			// through and be reported as unknown.
			knownNames.add("intact-miscore");
			
			return knownNames;
		}
		@Override
		public String getName() {
			return "IntAct";
		}
	},
	
	/**
	 * International Protein Index (IPI) - a database of cataloged protein sequences.
	 */
	IPI {
		@Override
		protected List<String> getKnownNames() {
			List<String> knownNames = new ArrayList<String>();
			
			knownNames.add("ipi");
			
			return knownNames;
		}
		@Override
		protected List<String> getScoreNames() {
			List<String> knownNames = new ArrayList<String>();
			
			return knownNames;
		}
		@Override
		public String getName() {
			return "International Protein Index";
		}
	},
	
	/**
	 * Protein interaction database.
	 */
	MATRIXDB {
		@Override
		protected List<String> getKnownNames() {
			List<String> knownNames = new ArrayList<String>();
			
			knownNames.add("matrixdb");
			
			return knownNames;
		}
		@Override
		protected List<String> getScoreNames() {
			List<String> knownNames = new ArrayList<String>();
			
			// The same string appears as both a source alias and a score name, which causes no
			// clash because the two parse methods consult separate lists.
			knownNames.add("matrixdb");
			
			return knownNames;
		}
		@Override
		public String getName() {
			return "MatrixDB";
		}
	},
	
	/**
	 * Mentha interactome database.
	 */
	MENTHA {
		@Override
		protected List<String> getKnownNames() {
			List<String> knownNames = new ArrayList<String>();
			
			knownNames.add("mentha");
			
			return knownNames;
		}
		@Override
		protected List<String> getScoreNames() {
			List<String> knownNames = new ArrayList<String>();
			
			knownNames.add("mentha-score");
			
			return knownNames;
		}
		@Override
		public String getName() {
			return "Mentha";
		}
	},
	
	/**
	 * Molecular Interaction Database.
	 */
	MINT {
		@Override
		protected List<String> getKnownNames() {
			List<String> knownNames = new ArrayList<String>();
			
			knownNames.add("mint");
			
			return knownNames;
		}
		@Override
		protected List<String> getScoreNames() {
			List<String> knownNames = new ArrayList<String>();
			
			// Both score columns resolve to MINT, so the two cannot be told apart by the returned
			// type.
			knownNames.add("mint-score");
			knownNames.add("homomint-score");
			
			return knownNames;
		}
		@Override
		public String getName() {
			return "MINT";
		}
	},
	
	/**
	 * Predicted Interacting Proteins Database (PIPs).
	 */
	PIPS {
		// Empty lists, so PIPS is never the result of either parse method.
		@Override
		protected List<String> getKnownNames() {
			List<String> knownNames = new ArrayList<String>();
			
			return knownNames;
		}
		@Override
		protected List<String> getScoreNames() {
			List<String> knownNames = new ArrayList<String>();
			
			return knownNames;
		}
		@Override
		public String getName() {
			return "PIPs";
		}
	},
	
	/**
	 * RefSeq NCBI reference sequence database.
	 */
	REFSEQ {
		@Override
		protected List<String> getKnownNames() {
			List<String> knownNames = new ArrayList<String>();
			
			knownNames.add("refseq");
			
			return knownNames;
		}
		@Override
		protected List<String> getScoreNames() {
			List<String> knownNames = new ArrayList<String>();
			
			return knownNames;
		}
		@Override
		public String getName() {
			return "RefSeq";
		}
	},
	
	/** 
	 * Database of functional interactions between proteins.
	 */
	STRING {
		// Empty lists, so STRING is likewise never returned by parsing.
		@Override
		protected List<String> getKnownNames() {
			List<String> knownNames = new ArrayList<String>();
			
			return knownNames;
		}
		@Override
		protected List<String> getScoreNames() {
			List<String> knownNames = new ArrayList<String>();
			
			return knownNames;
		}
		@Override
		public String getName() {
			return "STRING";
		}
	},
	
	/**
	 * UniParc protein sequence archive.
	 */
	UNIPARC {
		@Override
		protected List<String> getKnownNames() {
			List<String> knownNames = new ArrayList<String>();
			
			knownNames.add("uniparc");
			
			return knownNames;
		}
		@Override
		protected List<String> getScoreNames() {
			List<String> knownNames = new ArrayList<String>();
			
			return knownNames;
		}
		@Override
		public String getName() {
			return "UniParc";
		}
	},
	
	/**
	 * UniProt protein sequence database.
	 */
	UNIPROT {
		// Only the exact alias "uniprotkb" resolves here; shorter forms such as "uniprot" return
		// null.
		@Override
		protected List<String> getKnownNames() {
			List<String> knownNames = new ArrayList<String>();
			
			knownNames.add("uniprotkb");
			
			return knownNames;
		}
		@Override
		protected List<String> getScoreNames() {
			List<String> knownNames = new ArrayList<String>();
			
			return knownNames;
		}
		@Override
		public String getName() {
			return "UniProt";
		}
	};
	
	/**
	 * Returns a list of string contained the accepted names for database.
	 * 
	 * @return List of strings of database-names.
	 */
	protected abstract List<String> getKnownNames();
	
	
	/**
	 * Returns a list of string contained the accepted score names for database.
	 * 
	 * @return List of strings of score-names.
	 */
	protected abstract List<String> getScoreNames();
	
	/**
	 * Returns the name of the database.
	 * 
	 * @return Database name.
	 */
	public abstract String getName();
	
	/**
	 * Finds a DatabaseType by working through the names.
	 * 
	 * @param name Name to search.
	 * @return DatabaseType which includes the name, or null if none does.
	 */
	public static DatabaseType parseDatabaseTypeFromName(String name) {
		// Walks values() in declaration order, so the first constant holding the name wins; each
		// check builds a new alias list, so one lookup allocates up to one list per constant
		// before it finds a match.
		for(DatabaseType type : DatabaseType.values()) {
			if(type.getKnownNames().contains(name)) {
				return type;
			}
		}
		// The placeholder "-" fails the lookup but prints no warning; any other unmatched name,
		// such as "foo", prints a warning and then also returns null.
		if(name.compareToIgnoreCase("-") != 0) {
			System.err.println("Unknown database type from name: " + name);
		}
		// Callers get null, not UNKNOWN, for an unmatched name and must handle that case
		// themselves.
		return null;
	}
	
	/**
	 * Determines the DatabaseType to the given score name.
	 * 
	 * @param scoreName Score name which referenced to a database type
	 * @return The database type which the score is registered for, or null if none is.
	 */
	public static DatabaseType parseDatabaseTypeFromScoreName(String scoreName) {
		// Uses the same first-match order as the source lookup, but searches the score-name lists
		// instead.
		for (DatabaseType type : DatabaseType.values()) {
			// Matching is exact, so "MINT-score" would not match "mint-score".
			if(type.getScoreNames().contains(scoreName)) {
				return type;
			}
		}
		//no warning for empty or "-" score names and for some known score names without a database type
		if(!(scoreName.isEmpty() || scoreName.compareTo("-") == 0 || scoreName.compareToIgnoreCase("Author Score") == 0 
				|| scoreName.compareToIgnoreCase("replication-based confidence") == 0 
				|| scoreName.compareToIgnoreCase("author-confidence") == 0 || scoreName.compareToIgnoreCase("intact confidence") == 0
				|| scoreName.compareToIgnoreCase("dip-quality-status") == 0)) {
			// Here "-" is compared case-sensitively while the other exempt names ignore case; for
			// example "Author score" stays silent, whereas "unknown-metric" prints this line.
			System.err.println("Unknown database type from score name: " + scoreName);
		}
		// Null is returned for every unmatched score name, including silenced ones such as "intact
		// confidence", so silencing only affects logging, not the result.
		return null;
	}
}
