// Stand-in for the AMap network-location (APS) protocol's reply format enum
// (com.autonavi.aps.protocol.aps.response.model.vo.fields.FormatType), from LocationRequestHandler.
package com.autonavi.aps.protocol.aps.response.model.vo.fields;

/** How a reply body is encoded. */
public enum FormatType {
    PB
}
