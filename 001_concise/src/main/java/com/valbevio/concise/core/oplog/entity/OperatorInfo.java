package com.valbevio.concise.core.oplog.entity;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * Description 操作人员<br />
 *
 */
@Setter
@Getter
@Accessors(chain = true)
@AllArgsConstructor
@NoArgsConstructor
@ToString(callSuper = true)
public class OperatorInfo implements Serializable {

    /**
     * 操作ID
     */
    private String operatorUnique;

    /**
     * 操作人员
     */
    private String operatorName;

}
