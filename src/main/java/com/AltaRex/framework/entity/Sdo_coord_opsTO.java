/*
 * Table-mapped description of one coordinate operation from source_srid to target_srid. It holds
 * the operation's name, type, version, variant, method id and offset unit ids, plus implementation
 * flags, source strings, legacy data and a list of Parameter objects. Unlike most records here, no
 * field carries the ID annotation, coord_op_id included. The class only stores values through
 * getters and setters; it derives nothing and checks nothing.
 */
package com.AltaRex.framework.entity;

import cn.altarex.framework.annotation.Table;

import java.util.List;

@Table(name = "Sdo_coord_ops")
public class Sdo_coord_opsTO {
    private int coord_op_id;
    private String coord_op_name;
    private String coord_op_type;
    /**
     * source_srid and target_srid are ints kept exactly as given; nothing here checks that they
     * differ, and both read 0 on an unset object.
     */
    private int source_srid;
    private int target_srid;
    private String coord_tfm_version;
    /**
     * coord_op_variant and coord_op_method_id carry no range check; an unset object holds 0 in
     * each.
     */
    private int coord_op_variant;
    private int coord_op_method_id;
    private int uom_id_source_offsets;
    private int uom_id_target_offsets;

    /**
     * These two flags are ints rather than booleans, so any value is stored; what counts as
     * implemented is up to the reader.
     */
    private int is_implemented_forward;
    private int is_implemented_reverse;

    private String information_source;
    private String data_source;
    /**
     * is_legacy is a String, unlike the int flags above, while legacy_code beside it is an int;
     * the string stays null until set.
     */
    private String is_legacy;
    private int legacy_code;
    /**
     * params keeps the list reference passed to setParams, and getParams returns it as is. Changes
     * made through either the caller's list or the returned list therefore show in this object; it
     * is null until set.
     */
    private List<Parameter> params;

    /**
     * show_operation and reverse_op are ints stored as given; no code here ties reverse_op to
     * is_implemented_reverse.
     */
    private int show_operation;
    private int reverse_op;

    public int getCoord_op_id() {
        return coord_op_id;
    }

    public void setCoord_op_id(int coord_op_id) {
        this.coord_op_id = coord_op_id;
    }

    public String getCoord_op_name() {
        return coord_op_name;
    }

    public void setCoord_op_name(String coord_op_name) {
        this.coord_op_name = coord_op_name;
    }

    public String getCoord_op_type() {
        return coord_op_type;
    }

    public void setCoord_op_type(String coord_op_type) {
        this.coord_op_type = coord_op_type;
    }

    public int getSource_srid() {
        return source_srid;
    }

    public void setSource_srid(int source_srid) {
        this.source_srid = source_srid;
    }

    public int getTarget_srid() {
        return target_srid;
    }

    public void setTarget_srid(int target_srid) {
        this.target_srid = target_srid;
    }

    public String getCoord_tfm_version() {
        return coord_tfm_version;
    }

    public void setCoord_tfm_version(String coord_tfm_version) {
        this.coord_tfm_version = coord_tfm_version;
    }

    public int getCoord_op_variant() {
        return coord_op_variant;
    }

    public void setCoord_op_variant(int coord_op_variant) {
        this.coord_op_variant = coord_op_variant;
    }

    public int getCoord_op_method_id() {
        return coord_op_method_id;
    }

    public void setCoord_op_method_id(int coord_op_method_id) {
        this.coord_op_method_id = coord_op_method_id;
    }

    public int getUom_id_source_offsets() {
        return uom_id_source_offsets;
    }

    public void setUom_id_source_offsets(int uom_id_source_offsets) {
        this.uom_id_source_offsets = uom_id_source_offsets;
    }

    public int getUom_id_target_offsets() {
        return uom_id_target_offsets;
    }

    public void setUom_id_target_offsets(int uom_id_target_offsets) {
        this.uom_id_target_offsets = uom_id_target_offsets;
    }

    public String getInformation_source() {
        return information_source;
    }

    public void setInformation_source(String information_source) {
        this.information_source = information_source;
    }

    public String getData_source() {
        return data_source;
    }

    public void setData_source(String data_source) {
        this.data_source = data_source;
    }

    public String getIs_legacy() {
        return is_legacy;
    }

    public void setIs_legacy(String is_legacy) {
        this.is_legacy = is_legacy;
    }

    public int getLegacy_code() {
        return legacy_code;
    }

    public void setLegacy_code(int legacy_code) {
        this.legacy_code = legacy_code;
    }

    public List<Parameter> getParams() {
        return params;
    }

    public void setParams(List<Parameter> params) {
        this.params = params;
    }

    public int getIs_implemented_forward() {
        return is_implemented_forward;
    }

    public void setIs_implemented_forward(int is_implemented_forward) {
        this.is_implemented_forward = is_implemented_forward;
    }

    public int getIs_implemented_reverse() {
        return is_implemented_reverse;
    }

    public void setIs_implemented_reverse(int is_implemented_reverse) {
        this.is_implemented_reverse = is_implemented_reverse;
    }

    public int getShow_operation() {
        return show_operation;
    }

    public void setShow_operation(int show_operation) {
        this.show_operation = show_operation;
    }

    public int getReverse_op() {
        return reverse_op;
    }

    public void setReverse_op(int reverse_op) {
        this.reverse_op = reverse_op;
    }
}
