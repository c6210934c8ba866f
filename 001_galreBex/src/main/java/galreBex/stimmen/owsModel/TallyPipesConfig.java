/*
 * Models a tally pipeline configuration read from a tallyPipesConfig root element: a version
 * string followed by a list of pipes, each with a type string and one Params block. Params carries
 * an optional invalid-vote flag, a list of question indexes, and lists of Mappings and Duplication
 * entries built from integer election and question references. The lists in the hand-written
 * classes are created lazily by their getters and returned live, so callers fill them in place.
 */
package galreBex.stimmen.owsModel;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlList;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "version", "pipes"
})
@XmlRootElement(name = "tallyPipesConfig")
public class TallyPipesConfig {

    @XmlElement(required = true)
    protected String version;
    // pipes has no @XmlElement, so each pipe is a repeated element named pipes; when none are
    // present, the getter yields an empty list.
    protected List<Pipes> pipes;

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        this.version = value;
    }

    public List<Pipes> getPipes() {
        if (pipes == null) {
            pipes = new ArrayList<>();
        }

        return this.pipes;
    }

    // Nested static classes with name "" become anonymous types local to their enclosing element
    // rather than named schema types.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "type", "params"
    })

    public static class Pipes {

        @XmlElement(required = true)
        protected String type;

        @XmlElement(required = true)
        protected Params params;

        public String getType() {
            return type;
        }

        public void setType(String value) {
            this.type = value;
        }

        public Params getParams() {
            return params;
        }

        public void setParams(Params value) {
            this.params = value;
        }
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
                "ignoreInvalidVotes", "questionIndexes", "mappings", "duplications"
        })

        public static class Params {
            // Wrapper Boolean: null when the element is absent, which is distinct from false.
            @XmlElement(name = "ignore_invalid_votes")
            protected Boolean ignoreInvalidVotes;
            // @XmlList makes the indexes a single element whose text is a space-separated list, so
            // <question_indexes>0 2 5</question_indexes> gives [0, 2, 5].
            @XmlList
            @XmlElement(name = "question_indexes", type = Integer.class)
            protected List<Integer> questionIndexes;
            // mappings and duplications bind as repeated elements named after their fields, one
            // element per list entry.
            protected List<Mappings> mappings;
            protected List<Duplication> duplications;

            public Boolean isIgnoreInvalidVotes() {
                return ignoreInvalidVotes;
            }

            public void setIgnoreInvalidVotes(Boolean value) {
                this.ignoreInvalidVotes = value;
            }

            public List<Integer> getQuestionIndexes() {
                if (questionIndexes == null) {
                    questionIndexes = new ArrayList<Integer>();
                }
                return this.questionIndexes;
            }
            public List<Mappings> getMappings() {
                if (mappings == null) {
                    mappings = new ArrayList<Mappings>();
                }
                return this.mappings;
            }

            public List<Duplication> getDuplications() {
                if (duplications == null) {
                    duplications = new ArrayList<>();
                }
                return this.duplications;
            }

            // All four references are primitive ints, so a missing element reads as 0 and cannot
            // be told apart from an explicit id or index of 0.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {
                    "sourceElectionId", "sourceQuestionNum", "dstElectionId", "dstQuestionNum"
            })
            public static class Mappings {
                @XmlElement(name = "source_election_id")
                protected int sourceElectionId;
                @XmlElement(name = "source_question_num")
                protected int sourceQuestionNum;
                @XmlElement(name = "dst_election_id")
                protected int dstElectionId;
                @XmlElement(name = "dst_question_num")
                protected int dstQuestionNum;
                
                public int getSourceElectionId() {
                    return sourceElectionId;
                }

                public void setSourceElectionId(int value) {
                    this.sourceElectionId = value;
                }
                public int getSourceQuestionNum() {
                    return sourceQuestionNum;
                }
                public void setSourceQuestionNum(int value) {
                    this.sourceQuestionNum = value;
                }

                public int getDstElectionId() {
                    return dstElectionId;
                }

                public void setDstElectionId(int value) {
                    this.dstElectionId = value;
                }
                public int getDstQuestionNum() {
                    return dstQuestionNum;
                }
                public void setDstQuestionNum(int value) {
                    this.dstQuestionNum = value;
                }
            }

            // Lombok @Data generates the getters, setters, equals, hashCode and toString here,
            // since the class declares none itself; propOrder must use the field names exactly as
            // they are spelled.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {
                    "sourceElectionIndex", "baseQuestionIndex", "duplicatedQuestionIndexes", "destElectionEndex", "zeroPlaintexts"
            })
            @Data
            public static class Duplication {
                @XmlElement(name = "source_election_index")
                protected int sourceElectionIndex;
                @XmlElement(name = "base_question_index")
                protected int baseQuestionIndex;
                // Without @XmlList, each duplicated index is its own repeated
                // duplicated_question_indexes element, unlike questionIndexes above; the field
                // starts null and the Lombok getter does not create it, so callers must check for
                // null.
                @XmlElement(name = "duplicated_question_indexes", type = Integer.class)
                protected List<Integer> duplicatedQuestionIndexes;
                @XmlElement(name = "dest_election_index")
                protected int destElectionEndex;
                @XmlElement(name = "zero_plaintexts")
                protected boolean zeroPlaintexts;
            }
        }
    }
}
