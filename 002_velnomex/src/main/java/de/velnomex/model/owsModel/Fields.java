/*
 * Describes one input field of a write-in: an id, placeholder, label and help text, each but the
 * id paired with a TranslationI18N, plus an int min and max. Jackson maps the plain names as
 * written and the three translation fields to keys ending in _i18n. Under NON_NULL, null texts are
 * dropped on output, while min and max are always written and read as 0 when absent. equals,
 * hashCode and toString cover the same nine fields through the getters.
 */
package de.velnomex.model.owsModel;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A class that contains several fields of a write-in field (e.g. a description of the selectable options or the maximum number of characters).
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Fields
{
  String id;
  String placeholder;

  /**
   * The key appears on both this field and its setter; keep them equal when renaming, as for
   * label_i18n and help_i18n.
   */
  @JsonProperty("placeholder_i18n")
  TranslationI18N placeholderI18N;

  String label;

  @JsonProperty("label_i18n")
  TranslationI18N labelI18N;

  String help;

  @JsonProperty("help_i18n")
  TranslationI18N helpI18N;

  /**
   * Set independently with no check between min and max; a missing key leaves 0.
   */
  int min;
  int max;

  public String getId()
  {
    return id;
  }

  public String getPlaceholder()
  {
    return placeholder;
  }

  public TranslationI18N getPlaceholderI18N()
  {
    return placeholderI18N;
  }

  public String getLabel()
  {
    return label;
  }

  public TranslationI18N getLabelI18N()
  {
    return labelI18N;
  }

  public String getHelp()
  {
    return help;
  }

  public TranslationI18N getHelpI18N()
  {
    return helpI18N;
  }

  public int getMin()
  {
    return min;
  }

  public int getMax()
  {
    return max;
  }

  public void setId(String id)
  {
    this.id = id;
  }

  public void setPlaceholder(String placeholder)
  {
    this.placeholder = placeholder;
  }

  @JsonProperty("placeholder_i18n")
  public void setPlaceholderI18N(TranslationI18N placeholderI18N)
  {
    this.placeholderI18N = placeholderI18N;
  }

  public void setLabel(String label)
  {
    this.label = label;
  }

  @JsonProperty("label_i18n")
  public void setLabelI18N(TranslationI18N labelI18N)
  {
    this.labelI18N = labelI18N;
  }

  public void setHelp(String help)
  {
    this.help = help;
  }

  @JsonProperty("help_i18n")
  public void setHelpI18N(TranslationI18N helpI18N)
  {
    this.helpI18N = helpI18N;
  }

  public void setMin(int min)
  {
    this.min = min;
  }

  public void setMax(int max)
  {
    this.max = max;
  }

  /**
   * Compares min and max first, then the seven object fields null-safely, with two nulls counting
   * as equal.
   */
  @Override
  public boolean equals(Object o)
  {
    if (o == this)
    {
      return true;
    }
    if (!(o instanceof Fields))
    {
      return false;
    }
    final Fields other = (Fields) o;
    // Asked of the other object, so a subclass that narrows canEqual is never equal to a plain
    // Fields in either direction.
    if (!other.canEqual(this))
    {
      return false;
    }
    if (this.getMin() != other.getMin())
    {
      return false;
    }
    if (this.getMax() != other.getMax())
    {
      return false;
    }
    final Object this$id = this.getId();
    final Object other$id = other.getId();
    if (this$id == null ? other$id != null : !this$id.equals(other$id))
    {
      return false;
    }
    final Object this$placeholder = this.getPlaceholder();
    final Object other$placeholder = other.getPlaceholder();
    if (this$placeholder == null ? other$placeholder != null : !this$placeholder.equals(other$placeholder))
    {
      return false;
    }
    final Object this$placeholderI18N = this.getPlaceholderI18N();
    final Object other$placeholderI18N = other.getPlaceholderI18N();
    if (this$placeholderI18N == null ? other$placeholderI18N != null : !this$placeholderI18N.equals(other$placeholderI18N))
    {
      return false;
    }
    final Object this$label = this.getLabel();
    final Object other$label = other.getLabel();
    if (this$label == null ? other$label != null : !this$label.equals(other$label))
    {
      return false;
    }
    final Object this$labelI18N = this.getLabelI18N();
    final Object other$labelI18N = other.getLabelI18N();
    if (this$labelI18N == null ? other$labelI18N != null : !this$labelI18N.equals(other$labelI18N))
    {
      return false;
    }
    final Object this$help = this.getHelp();
    final Object other$help = other.getHelp();
    if (this$help == null ? other$help != null : !this$help.equals(other$help))
    {
      return false;
    }
    final Object this$helpI18N = this.getHelpI18N();
    final Object other$helpI18N = other.getHelpI18N();
    if (this$helpI18N == null ? other$helpI18N != null : !this$helpI18N.equals(other$helpI18N))
    {
      return false;
    }
    return true;
  }

  protected boolean canEqual(Object other)
  {
    return other instanceof Fields;
  }

  /**
   * Multiplies by 59 at each step and adds min and max as their raw values, so min 0 and max 10
   * give 1*59+0 = 59, then 59*59+10 = 3491. Each null field adds 43, and overflow wraps.
   */
  @Override
  public int hashCode()
  {
    final int PRIME = 59;
    int result = 1;
    result = result * PRIME + this.getMin();
    result = result * PRIME + this.getMax();
    final Object $id = this.getId();
    result = result * PRIME + ($id == null ? 43 : $id.hashCode());
    final Object $placeholder = this.getPlaceholder();
    result = result * PRIME + ($placeholder == null ? 43 : $placeholder.hashCode());
    final Object $placeholderI18N = this.getPlaceholderI18N();
    result = result * PRIME + ($placeholderI18N == null ? 43 : $placeholderI18N.hashCode());
    final Object $label = this.getLabel();
    result = result * PRIME + ($label == null ? 43 : $label.hashCode());
    final Object $labelI18N = this.getLabelI18N();
    result = result * PRIME + ($labelI18N == null ? 43 : $labelI18N.hashCode());
    final Object $help = this.getHelp();
    result = result * PRIME + ($help == null ? 43 : $help.hashCode());
    final Object $helpI18N = this.getHelpI18N();
    result = result * PRIME + ($helpI18N == null ? 43 : $helpI18N.hashCode());
    return result;
  }

  /**
   * Labels fields by their Java names and prints the TranslationI18N values through their own
   * toString.
   */
  @Override
  public String toString()
  {
    return "Fields(id=" + this.getId() + ", placeholder=" + this.getPlaceholder() + ", placeholderI18N=" + this.getPlaceholderI18N() + ", label=" + this.getLabel() + ", labelI18N=" + this.getLabelI18N() + ", help=" + this.getHelp() + ", helpI18N=" + this.getHelpI18N() + ", min=" + this.getMin() + ", max=" + this.getMax() + ")";
  }
}
