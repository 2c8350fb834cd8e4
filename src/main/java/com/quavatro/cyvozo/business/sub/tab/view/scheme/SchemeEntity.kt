/*
 * Data holder whose type string the floating entry view parses as a URI to open; icon and show are
 * not read in the view's code.
 */
package com.quavatro.cyvozo.business.sub.tab.view.scheme

import com.quavatro.cyvozo.mechanism.http.BaseModel

data class SchemeEntity(var type: String, var icon: String, var show: Boolean) : BaseModel()
