/*
 * A String spinner adapter that adds only a constructor passing the context to
 * AbstractSpinerAdapter.
 */
package com.rallaren.owner.adapter;

import android.content.Context;

public class SpinerAdapter2 extends AbstractSpinerAdapter<String> {
    public SpinerAdapter2(Context context) {
        super(context);
    }
}
