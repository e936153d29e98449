package com.peltavio.feesModule.models.FetchBDMIAdmissionNumber;

public class FetchAdmissionNumberInput {
}
