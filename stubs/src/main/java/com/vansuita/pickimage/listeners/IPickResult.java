// Stand-in for IPickResult (the PickImage library, com.vansuita.pickimage): told the picked image or the error.
package com.vansuita.pickimage.listeners;

import com.vansuita.pickimage.bean.PickResult;

public interface IPickResult {
    void onPickResult(PickResult r);
}
