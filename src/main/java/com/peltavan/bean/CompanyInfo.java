/*
 * Serializable holder of a company name and tax number, filled only through its two setters; it
 * has no getters.
 */
package com.peltavan.bean;

import java.io.Serializable;

/**
 * A company name with its tax number.
 */
public class CompanyInfo implements Serializable {
    private String companyName;
    private String companyTaxNo;

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCompanyTaxNo(String companyTaxNo) {
        this.companyTaxNo = companyTaxNo;
    }
}
