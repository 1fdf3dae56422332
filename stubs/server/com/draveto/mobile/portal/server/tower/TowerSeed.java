// Seed of the stand-in for the site-monitoring API server (TowerServer): one project with its devices, readings
// and alarms. Dates are days before today so that the default "today" ranges of the screens find records.
package com.draveto.mobile.portal.server.tower;

final class TowerSeed {
    private TowerSeed() {
    }

    static final String JSON = """
    {
      "limits": {"pm25": "75", "pm10": "150", "dayNoise": "70"},
      "forecast": [
        {"week": "今天", "conditionDay": "晴", "conditionNight": "多云", "tempDay": "18", "tempNight": "8", "windDirNight": "北风", "windLevelNight": "3级"},
        {"week": "明天", "conditionDay": "多云", "conditionNight": "阴", "tempDay": "16", "tempNight": "7", "windDirNight": "东北风", "windLevelNight": "2级"},
        {"week": "后天", "conditionDay": "小雨", "conditionNight": "小雨", "tempDay": "12", "tempNight": "6", "windDirNight": "东风", "windLevelNight": "2级"}
      ],
      "projects": {
        "6260": {
          "cranes": {"length": "120", "list": [
            {"id": 1, "craneNo": "TC-01", "name": "1#塔吊", "armFor": 50, "angle": 30, "x": 300, "y": 260, "online": true, "driver": "张伟", "works": 12},
            {"id": 2, "craneNo": "TC-02", "name": "2#塔吊", "armFor": 40, "angle": 120, "x": 650, "y": 420, "online": false, "driver": "李强", "works": 0}
          ]},
          "craneAlarms": {
            "TC-01": [{"daysAgo": 0, "time": "10:05:00", "type": "0"}, {"daysAgo": 0, "time": "14:20:00", "type": "0"}, {"daysAgo": 3, "time": "09:00:00", "type": "0"}],
            "TC-02": []
          },
          "lifters": [
            {"craneNo": "SJJ-01", "buildingNo": "1#楼", "driver": "王磊", "rtc": "2026-01-05 07:30", "principal": "赵敏", "principalTel": "13800000001", "telephone": "13800000002",
             "weight": "0.8", "floors": "12", "speed": "0.5", "height": "36", "maxHeight": "120", "ratedLoad": "2", "lowFloor": "1", "topFloor": "33",
             "enterTime": "2026-03-01", "geoCoordinateX": "116.40", "geoCoordinateY": "39.90",
             "weightAlarm": "0", "frontAlarm": "0", "backAlarm": "1", "overTopAlarm": "0", "overLowAlarm": "0", "skylightAlarm": "2"},
            {"craneNo": "SJJ-02", "buildingNo": "2#楼", "driver": "陈刚", "rtc": "2026-01-05 07:45", "principal": "赵敏", "principalTel": "13800000001", "telephone": "13800000003",
             "weight": "0.0", "floors": "1", "speed": "0.0", "height": "0", "maxHeight": "100", "ratedLoad": "2", "lowFloor": "1", "topFloor": "28",
             "enterTime": "2026-03-08", "geoCoordinateX": "116.41", "geoCoordinateY": "39.91",
             "weightAlarm": "0", "frontAlarm": "0", "backAlarm": "0", "overTopAlarm": "0", "overLowAlarm": "0", "skylightAlarm": "0"}
          ],
          "violations": [
            {"craneNo": "SJJ-01", "personName": "王磊", "type": "超载", "daysAgo": 0, "time": "09:12:00"},
            {"craneNo": "SJJ-01", "personName": "王磊", "type": "超高", "daysAgo": 1, "time": "15:40:00"},
            {"craneNo": "SJJ-02", "personName": "陈刚", "type": "超载", "daysAgo": 2, "time": "11:03:00"}
          ],
          "dustDevices": [
            {"equipmentNo": "DN-01", "equipmentName": "东门扬尘", "state": "在线", "location": "东门"},
            {"equipmentNo": "DN-02", "equipmentName": "西区扬尘", "state": "在线", "location": "西区料场"}
          ],
          "dustReadings": {
            "DN-01": [
              {"daysAgo": 2, "hour": 9, "pm25": 60, "pm10": 110, "noise": 62},
              {"daysAgo": 1, "hour": 9, "pm25": 82, "pm10": 160, "noise": 66},
              {"daysAgo": 0, "hour": 9, "pm25": 90, "pm10": 130, "noise": 72},
              {"daysAgo": 0, "hour": 10, "pm25": 70, "pm10": 120, "noise": 68}
            ],
            "DN-02": [
              {"daysAgo": 2, "hour": 9, "pm25": 30, "pm10": 50, "noise": 55},
              {"daysAgo": 1, "hour": 9, "pm25": 35, "pm10": 60, "noise": 58},
              {"daysAgo": 0, "hour": 9, "pm25": 41, "pm10": 66, "noise": 57}
            ]
          },
          "weatherNow": {"humidity": "45", "temperature": "18", "windDirection": "东北风", "windSpeed": "2.1"},
          "smoke": [{"aid": "S-01", "name": "1#楼烟感"}, {"aid": "S-02", "name": "办公区烟感"}],
          "smokeEvents": {
            "S-01": [{"daysAgo": 0, "time": "08:30:00", "reason": "烟雾报警"}, {"daysAgo": 4, "time": "20:10:00", "reason": "低电量"}],
            "S-02": []
          },
          "unloaders": [
            {"equipmentNo": "XL-01", "equipmentName": "3#楼卸料平台", "online": "1", "standardWeight": "1000"},
            {"equipmentNo": "XL-02", "equipmentName": "5#楼卸料平台", "online": "0", "standardWeight": "800"}
          ],
          "unloaderLoads": {
            "XL-01": [
              {"daysAgo": 0, "time": "08:00:00", "weight": "800"}, {"daysAgo": 0, "time": "09:00:00", "weight": "1200"},
              {"daysAgo": 0, "time": "10:00:00", "weight": "900"}, {"daysAgo": 1, "time": "08:00:00", "weight": "1100"},
              {"daysAgo": 1, "time": "09:00:00", "weight": "700"}, {"daysAgo": 2, "time": "08:00:00", "weight": "600"},
              {"daysAgo": 2, "time": "09:00:00", "weight": "950"}
            ],
            "XL-02": []
          },
          "cameras": [
            {"id": "101", "name": "大门", "pushflowmode": "0", "userName": "cam", "password": "cam123", "ip": "127.0.0.1", "port": "8000", "voperation": "0", "stream": "main", "vtype": "1"},
            {"id": "102", "name": "塔吊顶", "pushflowmode": "1", "userName": "cam", "password": "cam123", "ip": "127.0.0.1", "port": "8000", "voperation": "1", "stream": "main", "vtype": "1"}
          ]
        },
        "7000": {}
      }
    }
    """;
}
