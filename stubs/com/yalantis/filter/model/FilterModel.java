// Stand-in for Yalantis Filter's FilterModel (the library is not served): an item the filter offers.
package com.yalantis.filter.model;

import java.io.Serializable;

public interface FilterModel extends Serializable {
    String getText();
}
