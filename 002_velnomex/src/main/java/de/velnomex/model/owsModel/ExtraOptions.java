/*
 * Holds ballot-level display and voting options that Jackson reads from and writes to JSON under
 * snake_case keys, with each key set on both the field and its setter. Because the class is marked
 * NON_NULL, boxed and reference options left null are dropped from the output. The four primitive
 * booleans are always written and read as false when their key is missing. The nested
 * ShuffleCategoryList carries no data, so under equality a list of them is told apart only by its
 * length and any null entries. Equality, hashing and toString all read through the getters and
 * cover the same sixteen options.
 */
package de.velnomex.model.owsModel;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Additional voting configuration options at the ballot paper level (e.g. shuffling).
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ExtraOptions
{
  /**
   * A class that stores configuration options for categories that should be shuffled.
   */
  @JsonInclude(JsonInclude.Include.NON_NULL)
  public static class ShuffleCategoryList
  {
    /**
     * With no fields to compare, two instances are equal whenever the argument is a
     * ShuffleCategoryList whose canEqual accepts this one.
     */
    @Override
    public boolean equals(Object o)
    {
      if (o == this)
      {
        return true;
      }
      if (!(o instanceof ShuffleCategoryList))
      {
        return false;
      }
      final ShuffleCategoryList other = (ShuffleCategoryList) o;
      if (!other.canEqual(this))
      {
        return false;
      }
      return true;
    }

    /**
     * Called on the other object by equals, so x.equals(y) and y.equals(x) agree even when a
     * subclass narrows this check.
     */
    protected boolean canEqual(Object other)
    {
      return other instanceof ShuffleCategoryList;
    }

    /**
     * Constant because equals treats every instance as equal to every other, and equal objects
     * must share a hash code.
     */
    @Override
    public int hashCode()
    {
      return 1;
    }

    /**
     * Fixed text, as there is no state to print.
     */
    @Override
    public String toString()
    {
      return "ExtraOptions.ShuffleCategoryList()";
    }
  }

  /**
   * Primitive, so a missing show_points key leaves false and NON_NULL never drops it on output;
   * the other three primitive booleans behave the same way.
   */
  @JsonProperty("show_points")
  boolean showPoints;

  /**
   * Null when the key is absent, and then omitted on output; two lists of the same length with no
   * null entries compare equal here, since their elements always do.
   */
  @JsonProperty("shuffle_category_list")
  List<ShuffleCategoryList> shuffleCategoryList;

  @JsonProperty("shuffle_categories")
  boolean shuffleCategories;

  @JsonProperty("shuffle_all_options")
  boolean shuffleAllOptions;

  /**
   * Kept as free text with no allowed values checked in this class, as are invalidVotePolicy and
   * enableCheckableLists.
   */
  @JsonProperty("accordion_folding_policy")
  String accordionFoldingPolicy;
  
  @JsonProperty("enable_panachage")
  boolean enablePanachage;
  
  /**
   * Boxed so that null can mean "not set" and be left out of the JSON; the other Integer and
   * Boolean options work the same way.
   */
  @JsonProperty("cumulative_number_of_checkboxes")
  Integer cumulativeNumberOfCheckboxes;

  @JsonProperty("invalid_vote_policy")
  String invalidVotePolicy;

  @JsonProperty("enable_checkable_lists")
  String enableCheckableLists;

  /**
   * The JSON key has a double underscore that the Java name drops, so renaming one side alone
   * breaks the mapping.
   */
  @JsonProperty("review_screen__show_question_description")
  Boolean reviewScreenShowQuestionDescription;

  @JsonProperty("allow_writeins")
  Boolean allowWriteins;

  @JsonProperty("answer_group_columns_size")
  Integer answerGroupColumnsSize;

  @JsonProperty("answer_columns_size")
  Integer answerColumnsSize;

  /**
   * A nested object whose own equals, hashCode and toString feed into those of this class.
   */
  @JsonProperty("write_in_config")
  WriteInConfig writeInConfig;

  @JsonProperty("show_filter_field")
  Boolean showFilterField;

  @JsonProperty("footer_html")
  String footerHtml;

  /**
   * Getters hand out the stored references, so the list from getShuffleCategoryList is the same
   * one this object holds.
   */
  public boolean isShowPoints()
  {
    return showPoints;
  }

  public List<ShuffleCategoryList> getShuffleCategoryList()
  {
    return shuffleCategoryList;
  }

  public boolean isShuffleCategories()
  {
    return shuffleCategories;
  }

  public boolean isShuffleAllOptions()
  {
    return shuffleAllOptions;
  }

  public String getAccordionFoldingPolicy()
  {
    return accordionFoldingPolicy;
  }

  public boolean isEnablePanachage()
  {
    return enablePanachage;
  }

  public Integer getCumulativeNumberOfCheckboxes()
  {
    return cumulativeNumberOfCheckboxes;
  }

  public String getInvalidVotePolicy()
  {
    return invalidVotePolicy;
  }

  public String getEnableCheckableLists()
  {
    return enableCheckableLists;
  }

  public Boolean getReviewScreenShowQuestionDescription()
  {
    return reviewScreenShowQuestionDescription;
  }

  public Boolean getAllowWriteins()
  {
    return allowWriteins;
  }

  public Integer getAnswerGroupColumnsSize()
  {
    return answerGroupColumnsSize;
  }

  public Integer getAnswerColumnsSize()
  {
    return answerColumnsSize;
  }

  public WriteInConfig getWriteInConfig()
  {
    return writeInConfig;
  }

  public Boolean getShowFilterField()
  {
    return showFilterField;
  }

  public String getFooterHtml()
  {
    return footerHtml;
  }

  /**
   * Each setter repeats its field's JSON key; when renaming a key, change both so they stay on one
   * property.
   */
  @JsonProperty("show_points")
  public void setShowPoints(boolean showPoints)
  {
    this.showPoints = showPoints;
  }

  /**
   * Stores the caller's list as is, so later changes to that list show through this object and its
   * hashCode.
   */
  @JsonProperty("shuffle_category_list")
  public void setShuffleCategoryList(List<ShuffleCategoryList> shuffleCategoryList)
  {
    this.shuffleCategoryList = shuffleCategoryList;
  }

  @JsonProperty("shuffle_categories")
  public void setShuffleCategories(boolean shuffleCategories)
  {
    this.shuffleCategories = shuffleCategories;
  }

  @JsonProperty("shuffle_all_options")
  public void setShuffleAllOptions(boolean shuffleAllOptions)
  {
    this.shuffleAllOptions = shuffleAllOptions;
  }

  @JsonProperty("accordion_folding_policy")
  public void setAccordionFoldingPolicy(String accordionFoldingPolicy)
  {
    this.accordionFoldingPolicy = accordionFoldingPolicy;
  }

  @JsonProperty("enable_panachage")
  public void setEnablePanachage(boolean enablePanachage)
  {
    this.enablePanachage = enablePanachage;
  }

  @JsonProperty("cumulative_number_of_checkboxes")
  public void setCumulativeNumberOfCheckboxes(Integer cumulativeNumberOfCheckboxes)
  {
    this.cumulativeNumberOfCheckboxes = cumulativeNumberOfCheckboxes;
  }

  @JsonProperty("invalid_vote_policy")
  public void setInvalidVotePolicy(String invalidVotePolicy)
  {
    this.invalidVotePolicy = invalidVotePolicy;
  }

  @JsonProperty("enable_checkable_lists")
  public void setEnableCheckableLists(String enableCheckableLists)
  {
    this.enableCheckableLists = enableCheckableLists;
  }

  @JsonProperty("review_screen__show_question_description")
  public void setReviewScreenShowQuestionDescription(Boolean reviewScreenShowQuestionDescription)
  {
    this.reviewScreenShowQuestionDescription = reviewScreenShowQuestionDescription;
  }

  @JsonProperty("allow_writeins")
  public void setAllowWriteins(Boolean allowWriteins)
  {
    this.allowWriteins = allowWriteins;
  }

  @JsonProperty("answer_group_columns_size")
  public void setAnswerGroupColumnsSize(Integer answerGroupColumnsSize)
  {
    this.answerGroupColumnsSize = answerGroupColumnsSize;
  }

  @JsonProperty("answer_columns_size")
  public void setAnswerColumnsSize(Integer answerColumnsSize)
  {
    this.answerColumnsSize = answerColumnsSize;
  }

  @JsonProperty("write_in_config")
  public void setWriteInConfig(WriteInConfig writeInConfig)
  {
    this.writeInConfig = writeInConfig;
  }

  @JsonProperty("show_filter_field")
  public void setShowFilterField(Boolean showFilterField)
  {
    this.showFilterField = showFilterField;
  }

  @JsonProperty("footer_html")
  public void setFooterHtml(String footerHtml)
  {
    this.footerHtml = footerHtml;
  }

  /**
   * Checks the four primitive booleans first as cheap early exits, then the twelve object options
   * null-safely. Any new field has to be added here, in hashCode and in toString to keep them in
   * step.
   */
  @Override
  public boolean equals(Object o)
  {
    if (o == this)
    {
      return true;
    }
    if (!(o instanceof ExtraOptions))
    {
      return false;
    }
    final ExtraOptions other = (ExtraOptions) o;
    // Asked of the other object, so a subclass that narrows canEqual is never equal to a plain
    // ExtraOptions in either direction.
    if (!other.canEqual(this))
    {
      return false;
    }
    if (this.isShowPoints() != other.isShowPoints())
    {
      return false;
    }
    if (this.isShuffleCategories() != other.isShuffleCategories())
    {
      return false;
    }
    if (this.isShuffleAllOptions() != other.isShuffleAllOptions())
    {
      return false;
    }
    if (this.isEnablePanachage() != other.isEnablePanachage())
    {
      return false;
    }
    final Object this$cumulativeNumberOfCheckboxes = this.getCumulativeNumberOfCheckboxes();
    final Object other$cumulativeNumberOfCheckboxes = other.getCumulativeNumberOfCheckboxes();
    // Two nulls match and a null against a value does not; otherwise Integer.equals decides, so 3
    // matches 3 whatever instances hold them.
    if (this$cumulativeNumberOfCheckboxes == null ? other$cumulativeNumberOfCheckboxes != null : !this$cumulativeNumberOfCheckboxes.equals(other$cumulativeNumberOfCheckboxes))
    {
      return false;
    }
    final Object this$reviewScreenShowQuestionDescription = this.getReviewScreenShowQuestionDescription();
    final Object other$reviewScreenShowQuestionDescription = other.getReviewScreenShowQuestionDescription();
    if (this$reviewScreenShowQuestionDescription == null ? other$reviewScreenShowQuestionDescription != null : !this$reviewScreenShowQuestionDescription.equals(other$reviewScreenShowQuestionDescription))
    {
      return false;
    }
    final Object this$allowWriteins = this.getAllowWriteins();
    final Object other$allowWriteins = other.getAllowWriteins();
    if (this$allowWriteins == null ? other$allowWriteins != null : !this$allowWriteins.equals(other$allowWriteins))
    {
      return false;
    }
    final Object this$answerGroupColumnsSize = this.getAnswerGroupColumnsSize();
    final Object other$answerGroupColumnsSize = other.getAnswerGroupColumnsSize();
    if (this$answerGroupColumnsSize == null ? other$answerGroupColumnsSize != null : !this$answerGroupColumnsSize.equals(other$answerGroupColumnsSize))
    {
      return false;
    }
    final Object this$answerColumnsSize = this.getAnswerColumnsSize();
    final Object other$answerColumnsSize = other.getAnswerColumnsSize();
    if (this$answerColumnsSize == null ? other$answerColumnsSize != null : !this$answerColumnsSize.equals(other$answerColumnsSize))
    {
      return false;
    }
    final Object this$showFilterField = this.getShowFilterField();
    final Object other$showFilterField = other.getShowFilterField();
    if (this$showFilterField == null ? other$showFilterField != null : !this$showFilterField.equals(other$showFilterField))
    {
      return false;
    }
    final Object this$shuffleCategoryList = this.getShuffleCategoryList();
    final Object other$shuffleCategoryList = other.getShuffleCategoryList();
    // Relies on List.equals comparing element by element in order.
    if (this$shuffleCategoryList == null ? other$shuffleCategoryList != null : !this$shuffleCategoryList.equals(other$shuffleCategoryList))
    {
      return false;
    }
    final Object this$accordionFoldingPolicy = this.getAccordionFoldingPolicy();
    final Object other$accordionFoldingPolicy = other.getAccordionFoldingPolicy();
    if (this$accordionFoldingPolicy == null ? other$accordionFoldingPolicy != null : !this$accordionFoldingPolicy.equals(other$accordionFoldingPolicy))
    {
      return false;
    }
    final Object this$invalidVotePolicy = this.getInvalidVotePolicy();
    final Object other$invalidVotePolicy = other.getInvalidVotePolicy();
    if (this$invalidVotePolicy == null ? other$invalidVotePolicy != null : !this$invalidVotePolicy.equals(other$invalidVotePolicy))
    {
      return false;
    }
    final Object this$enableCheckableLists = this.getEnableCheckableLists();
    final Object other$enableCheckableLists = other.getEnableCheckableLists();
    if (this$enableCheckableLists == null ? other$enableCheckableLists != null : !this$enableCheckableLists.equals(other$enableCheckableLists))
    {
      return false;
    }
    final Object this$writeInConfig = this.getWriteInConfig();
    final Object other$writeInConfig = other.getWriteInConfig();
    if (this$writeInConfig == null ? other$writeInConfig != null : !this$writeInConfig.equals(other$writeInConfig))
    {
      return false;
    }
    final Object this$footerHtml = this.getFooterHtml();
    final Object other$footerHtml = other.getFooterHtml();
    if (this$footerHtml == null ? other$footerHtml != null : !this$footerHtml.equals(other$footerHtml))
    {
      return false;
    }
    return true;
  }

  /**
   * Accepts any ExtraOptions, including subclasses that do not override this method.
   */
  protected boolean canEqual(Object other)
  {
    return other instanceof ExtraOptions;
  }

  /**
   * Folds the same sixteen options as equals, multiplying by 59 at each step, with int overflow
   * wrapping. True adds 79, false adds 97 and null adds 43. With showPoints false the first step
   * gives 1*59+97 = 156, and shuffleCategories false then gives 156*59+97 = 9301.
   */
  @Override
  public int hashCode()
  {
    final int PRIME = 59;
    // The result depends on mutable fields, so changing an option after using the object as a hash
    // key leaves it in the wrong bucket.
    int result = 1;
    result = result * PRIME + (this.isShowPoints() ? 79 : 97);
    result = result * PRIME + (this.isShuffleCategories() ? 79 : 97);
    result = result * PRIME + (this.isShuffleAllOptions() ? 79 : 97);
    result = result * PRIME + (this.isEnablePanachage() ? 79 : 97);
    final Object $cumulativeNumberOfCheckboxes = this.getCumulativeNumberOfCheckboxes();
    result = result * PRIME + ($cumulativeNumberOfCheckboxes == null ? 43 : $cumulativeNumberOfCheckboxes.hashCode());
    final Object $reviewScreenShowQuestionDescription = this.getReviewScreenShowQuestionDescription();
    result = result * PRIME + ($reviewScreenShowQuestionDescription == null ? 43 : $reviewScreenShowQuestionDescription.hashCode());
    final Object $allowWriteins = this.getAllowWriteins();
    result = result * PRIME + ($allowWriteins == null ? 43 : $allowWriteins.hashCode());
    final Object $answerGroupColumnsSize = this.getAnswerGroupColumnsSize();
    result = result * PRIME + ($answerGroupColumnsSize == null ? 43 : $answerGroupColumnsSize.hashCode());
    final Object $answerColumnsSize = this.getAnswerColumnsSize();
    result = result * PRIME + ($answerColumnsSize == null ? 43 : $answerColumnsSize.hashCode());
    final Object $showFilterField = this.getShowFilterField();
    result = result * PRIME + ($showFilterField == null ? 43 : $showFilterField.hashCode());
    final Object $shuffleCategoryList = this.getShuffleCategoryList();
    result = result * PRIME + ($shuffleCategoryList == null ? 43 : $shuffleCategoryList.hashCode());
    final Object $accordionFoldingPolicy = this.getAccordionFoldingPolicy();
    result = result * PRIME + ($accordionFoldingPolicy == null ? 43 : $accordionFoldingPolicy.hashCode());
    final Object $invalidVotePolicy = this.getInvalidVotePolicy();
    result = result * PRIME + ($invalidVotePolicy == null ? 43 : $invalidVotePolicy.hashCode());
    final Object $enableCheckableLists = this.getEnableCheckableLists();
    result = result * PRIME + ($enableCheckableLists == null ? 43 : $enableCheckableLists.hashCode());
    final Object $writeInConfig = this.getWriteInConfig();
    result = result * PRIME + ($writeInConfig == null ? 43 : $writeInConfig.hashCode());
    final Object $footerHtml = this.getFooterHtml();
    result = result * PRIME + ($footerHtml == null ? 43 : $footerHtml.hashCode());
    return result;
  }

  /**
   * Labels each option by its Java name rather than its JSON key, prints null as "null" and nested
   * objects through their own toString.
   */
  @Override
  public String toString()
  {
    return "ExtraOptions(showPoints=" + this.isShowPoints() + ", shuffleCategoryList=" + this.getShuffleCategoryList() + ", shuffleCategories=" + this.isShuffleCategories() + ", shuffleAllOptions=" + this.isShuffleAllOptions() + ", accordionFoldingPolicy=" + this.getAccordionFoldingPolicy() + ", enablePanachage=" + this.isEnablePanachage() + ", cumulativeNumberOfCheckboxes=" + this.getCumulativeNumberOfCheckboxes() + ", invalidVotePolicy=" + this.getInvalidVotePolicy() + ", enableCheckableLists=" + this.getEnableCheckableLists() + ", reviewScreenShowQuestionDescription=" + this.getReviewScreenShowQuestionDescription() + ", allowWriteins=" + this.getAllowWriteins() + ", answerGroupColumnsSize=" + this.getAnswerGroupColumnsSize() + ", answerColumnsSize=" + this.getAnswerColumnsSize() + ", writeInConfig=" + this.getWriteInConfig() + ", showFilterField=" + this.getShowFilterField() + ", footerHtml=" + this.getFooterHtml() + ")";
  }
}
